/*
 * Downloads the OBB data file from remote disk storage to the path given by AssetsHelperImpl, then
 * loads it. doInBackground returns the failure, or null on success. onPostExecute either keeps a
 * file that obb.init() accepts, or deletes the file and ends the process through run. It shows an
 * error dialog first, unless the failure was an InterruptedIOException.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import com.lorriza.truefishing.ActMain
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.web.disk.YandexDiskAPI
import java.io.InterruptedIOException

class OBBDownloadDialog(main: ActMain) : DownloadDialog(main, R.string.please_wait, R.string.download_progress), DialogInterface.OnClickListener, Runnable {
    val obb = AssetsHelperImpl.getInstance()
    val file = obb.obbFile

    var cancelled = false

    /**
     * runCatching turns any thrown failure into the result, so a completed download yields null.
     */
    override suspend fun doInBackground(): Any? = runCatching { YandexDiskAPI.downloadFile("obb/"+file.name, file, this) }.exceptionOrNull()

    override fun onClick(dialog: DialogInterface, which: Int) {
        cancelled = true
    }

    override fun hasCancelled(): Boolean {
        return cancelled
    }

    override fun onPostExecute(res: Any?) {
        // A null result is not enough on its own: if obb.init() returns false, the file is deleted
        // like any other failure.
        if (res == null && obb.init()) return

        file.delete()
        // An InterruptedIOException exits at once; every other error waits for OK.
        if (res is InterruptedIOException) run() else {
            val act = mContext as BaseActivity
            val builder = AlertDialog.Builder(act)
            builder.setTitle(R.string.error)
            builder.setMessage(act.getString(R.string.save_error))
            builder.setPositiveButton("OK") { _, _ -> run() }
            builder.setCancelable(false)
            try {
                builder.show()
            } catch (e: Throwable) {
                // The dialog could not be shown, so leave right away
                run()
            }
        }
    }

    override fun run() {
        val act = mContext as ActMain
        // exit(false) runs on the activity first, then System.exit(0) ends the whole process.
        act.exit(false)
        System.exit(0)
    }
}
