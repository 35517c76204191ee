package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.BackSounds
import com.lorriza.truefishing.web.disk.YandexDiskAPI
import java.io.File
import java.io.InterruptedIOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Downloads one sound file. onError runs when the download fails or is cancelled.
 */
class SoundsDownloadDialog(activity: BaseActivity, val file: File, private val onError: (() -> Unit)?) : DownloadDialog(activity, R.string.please_wait, R.string.download_progress), DialogInterface.OnClickListener {
    val cancelled = AtomicBoolean(false)

    /**
     * Errors are returned instead of thrown, so a null result means the file downloaded in full.
     */
    override suspend fun doInBackground(): Any? = runCatching { YandexDiskAPI.downloadFile("sounds/"+file.name, file, this) }.exceptionOrNull()

    override fun onClick(dialog: DialogInterface, which: Int) {
        cancelled.set(true)
    }

    override fun hasCancelled(): Boolean {
        return cancelled.get()
    }

    override fun onPostExecute(res: Any?) {
        // Only a finished download reaches BackSounds; any failure deletes the file first.
        if (res == null) BackSounds.init(file)
        else {
            file.delete()
            // onError runs at once on interruption, or after OK for other errors.
            if (res is InterruptedIOException) onError?.invoke()
            else {
                val act = mContext as BaseActivity
                val builder = AlertDialog.Builder(act)
                builder.setTitle(R.string.error)
                builder.setMessage(act.getString(R.string.save_error))
                builder.setPositiveButton("OK", onError?.let(::OkClickListener))
                builder.setCancelable(false)
                try {
                    builder.show()
                } catch (e: Throwable) {
                    // The dialog could not be shown, so go on right away
                    onError?.invoke()
                }
            }
        }
    }
}
