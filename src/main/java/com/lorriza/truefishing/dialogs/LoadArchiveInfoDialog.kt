/*
 * Looks up the inventory archive in cloud storage for an email and, once the lookup ends, offers
 * help or a restore. If no archive exists, a non-cancelable dialog appears, and its Yes button
 * runs this class's onClick, which opens ActHelp with the "selected" extra set to 25. If an
 * archive exists and no local zip backup is at least as new, a dialog shows its time and size.
 * Restore then hands the file info to LoadArchiveInfoClickListener, which asks for confirmation
 * before LogDialogs.restoreListener takes over.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent


import com.lorriza.truefishing.ActHelp
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.util.FileInfo
import com.lorriza.truefishing.web.disk.YandexDiskAPI

class LoadArchiveInfoDialog(act: BaseActivity, private val email: String) :
    ProgressDialogTask<Any?>(act, R.string.please_wait, R.string.download_progress), DialogInterface.OnClickListener {
    override suspend fun doInBackground(): Any? =
        YandexDiskAPI.getFileInfo(YandexDiskAPI.getInvPath(email))

    @Suppress("BlockingMethodInNonBlockingContext")
    override fun onPostExecute(result: Any?) {
        // This cast only asserts the type; result stays null when no file info came back.
        result as FileInfo?
        val act = mContext as BaseActivity

        if (result == null) {
            // No dialog is built while the activity is finishing.
            if (!act.isFinishing) {
                val adb = AlertDialog.Builder(act)
                adb.setTitle(R.string.data).setMessage(R.string.no_archive_error)
                adb.setPositiveButton(R.string.yes, this)
                adb.setNegativeButton(R.string.no, null)
                adb.setCancelable(false)
                adb.show()
            }
            return
        }

        val cloudTime = result.modified
        // With no backup directory, no prompt is shown.
        val files = InvBackup.PATH?.listFiles(InvBackup.ZIP_FILTER) ?: return
        for (f in files) {
            // Any local zip modified at or after the cloud time means the local data is current,
            // so the prompt is skipped; with the cloud at 1000 and a local zip at 1000, it returns
            // here.
            if (InvBackup.getModifiedTime(f) >= cloudTime)
                return
        }

        val adb = AlertDialog.Builder(act)
        // The format string gets the same timestamp as four arguments and the size divided by
        // 1024.
        adb.setTitle(R.string.data)
            .setMessage(
                act.getString(R.string.archive_available,
                    cloudTime, cloudTime, cloudTime, cloudTime, result.size / 1024)
            )
        adb.setPositiveButton(R.string.restore, LoadArchiveInfoClickListener(this, result))
        adb.setNeutralButton(android.R.string.cancel, null)
        adb.show()
    }

    /**
     * This listener serves only the Yes button of the no-archive dialog, so it ignores which.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        val act = mContext as Activity
        act.startActivity(Intent(act, ActHelp::class.java).putExtra("selected", 25))
    }
}

/**
 * Handles the Restore button; info is passed unchanged from the lookup into the confirmation step.
 */
class LoadArchiveInfoClickListener(private val dialog: LoadArchiveInfoDialog, private val info: FileInfo?) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        // The dialog's context must be a BaseActivity, or this cast throws.
        val act = dialog.mContext as BaseActivity

        AlertDialog.Builder(act).run {
            setTitle(R.string.data)
            setMessage(R.string.restore_ask)
            // Confirming hands the cloud info, the activity and a true flag to
            // LogDialogs.restoreListener.
            setPositiveButton(R.string.yes,
                    LogDialogs.restoreListener(info, act, true))
            setNegativeButton(R.string.no, null)
            show()
        }
    }
}
