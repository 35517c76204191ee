/*
 * Writes one download progress snapshot into the dialog: the message with kilobyte counts, and the
 * bar as a percentage.
 */
package com.lorriza.truefishing.dialogs

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R

class DownloadDialogProgressUpdate(
    private val dialog: DownloadDialog,
    private val loaded: Long,
    private val total: Long,
) {
    fun update() {
        // Integer division truncates, so 1536 bytes shows as 1.
        dialog.progressDialog.setMessage(dialog.message as String + (dialog.mContext as BaseActivity).getString(R.string.progress, loaded / 1024, total / 1024))
        // Doubles keep the fraction, e.g. 512 of 2048 gives 25.
        dialog.progressDialog.progress = (loaded.toDouble() / total.toDouble() * 100.0).toInt()
    }
}
