/*
 * Saves the inventory to a local backup file named by the current time and uploads it to cloud
 * storage under the signed-in email, running as a progress dialog task. A positive uploadTime
 * marks an automatic upload. In that case the task first syncs the account when it can connect,
 * and it skips the upload if the cloud copy is more than a week newer than uploadTime. It then
 * closes the activity instead of showing a result. On success it stores the upload time in the
 * "settings" preferences and logs experience, level and balance through PurchaseLogger.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.disk.YandexDiskAPI
import com.google.firebase.crashlytics.internal.common.CommonUtils

import java.io.File
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * An uploadTime of zero or less means a manual upload; a positive value switches the progress
 * message to the do-not-close text.
 */
class InventoryUploadDialog(act: BaseActivity, private val uploadTime: Long) :
    DownloadDialog(act, R.string.sync,
        if (uploadTime > 0) R.string.upload_progress_dont_close else R.string.upload_progress) {
    override suspend fun doInBackground(): Any? {
        val act = mContext as BaseActivity

        if (uploadTime > 0) {
            val authHelper = AuthHelper.getInstance()
            // The sync is skipped silently unless the user is signed in and a connection can be
            // tried.
            val account = if (authHelper.authed && CommonUtils.canTryConnection(act)) authHelper.account else null

            account?.let {
                Auth.syncImpl(act, it, true)
            }
        }

        var result = false
        // backup file named after the current time
        val fishBackup = InvBackup.PATH?.let { File(it, InvBackup.SDF.format(Date(System.currentTimeMillis()))) }
        // With no backup directory, nothing is saved or uploaded and the task returns false.
        fishBackup ?: return false

        val email = AuthHelper.getEmail() ?: return false
        if (uploadTime > 0) {
            // A missing cloud file counts as modified at 0, so it never blocks the upload; a cloud
            // copy modified at uploadTime plus 8 days exceeds the 604800000 ms limit and stops it.
            val cloudFile = YandexDiskAPI.getFileInfo(YandexDiskAPI.getInvPath(email))
            // the cloud copy is more than a week newer than the last upload
            if ((cloudFile?.modified ?: 0L) > uploadTime + 7 * 24 * 60 * 60 * 1000L)
                return false
        }

        if (InvBackup.save(fishBackup))
            // The upload runs only if the local save succeeded.
            result = YandexDiskAPI.putInventory(email, fishBackup, this)
        if (result) {
            val props = act.props

            val gv = act.getSharedPreferences("settings", Activity.MODE_PRIVATE)
            // This time is written only after a successful upload.
            gv.edit().putLong("upload_time", System.currentTimeMillis()).apply()

            val bughelp = "Отправка данных на сервер. Опыт: ${props.exp} (${props.level})"
            // Logging runs on the IO dispatcher, and its outcome does not change result.
            withContext(Dispatchers.IO) {
                PurchaseLogger.sendPurchase(act, bughelp, 0, props.balance, email)
            }
        }
        return result
    }

    override fun onPostExecute(result: Any?) {
        // The cast holds because doInBackground returns only Boolean values.
        val result = result as Boolean
        val act = (mContext as Activity)
        if (uploadTime > 0) {
            // Automatic uploads end the activity without a result dialog, whether they succeeded
            // or not.
            act.finish()
            return
        }
        Dialogs.showOKDialog(act, R.string.data, if (result) R.string.upload_complete else R.string.save_error)
    }

    override fun hasCancelled(): Boolean = false
}
