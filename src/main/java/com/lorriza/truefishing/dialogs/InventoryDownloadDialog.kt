/*
 * Gets the inventory backup for an email from Yandex Disk and restores it, downloading only when
 * no local file of the same size exists. doInBackground stops with false at the first gap: no file
 * info, no backup directory, or a failed download. After a successful restore it records a note
 * with experience, level and balance, then deletes the backups. onPostExecute picks the message
 * from the result and from whether the activity is ActSettings, and RestoreRunnable in mode 1
 * decides what happens after OK.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog

import com.lorriza.truefishing.ActSettings
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.util.FileInfo
import com.lorriza.truefishing.web.disk.YandexDiskAPI

import java.io.File
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InventoryDownloadDialog @JvmOverloads constructor(
        act: BaseActivity,
        private val info: FileInfo?,
        private val email: String? = AuthHelper.getEmail()
) : DownloadDialog(act, R.string.sync, R.string.download_progress) {

    override suspend fun doInBackground(): Boolean {
        // Without a signed-in account there is no archive to fetch.
        val email = email ?: return false
        // A FileInfo passed in skips the remote lookup.
        val file = if (info != null) info else YandexDiskAPI.getFileInfo(YandexDiskAPI.getInvPath(email)) ?: return false

        val time = file.modified
        val path = InvBackup.PATH ?: return false
        // The local name is built from the remote modification time, so the same server version
        // always maps to the same file name.
        val invFile: File = File(path, InvBackup.SDF.format(Date(time)))

        // When the local length already equals the remote size, the download is skipped and the
        // existing file is restored.
        if (invFile.length() != file.size &&
                !YandexDiskAPI.getInventory(email, invFile, this)) return false

        withContext(Dispatchers.Main.immediate) {
            // Runs on the main thread before the restore starts, using the restore progress text.
            setMessage(R.string.restore_progress)
        }

        val restored = InvBackup.restore(invFile)
        if (restored) {
            val act = mContext as BaseActivity
            withContext(Dispatchers.IO) {
                PurchaseLogger.sendPurchase(act, "Восстановление с сервера. Опыт: " +
                        act.props.exp + " (" + act.props.level + ")", 0, act.props.balance, email)
            }
            InvBackup.deleteBackups()
        }
        return restored
    }

    override fun hasCancelled() = false

    override fun onPostExecute(result: Any?) {
        val res = result as Boolean
        val act = mContext as BaseActivity

        val onRestored = act is ActSettings
        val msgId = if (res) {
            // Outside ActSettings a successful restore asks for a restart rather than reporting
            // done.
            if (onRestored) R.string.restore_done else R.string.main_restart_needed
        } else R.string.restore_error

        val runnable = RestoreRunnable(onRestored, act, 1)
        val builder = AlertDialog.Builder(act)
        builder.setTitle(R.string.data)
        builder.setMessage(act.getString(msgId))
        builder.setPositiveButton("OK") { _, _ -> runnable.run() }
        builder.setCancelable(false)
        // If the alert cannot be shown, the follow-up action runs at once, so the activity still
        // finishes or the process exits.
        try {
            builder.show()
        } catch (e: Throwable) {
            runnable.run()
        }
    }
}
