/*
 * Gets the folder for the sound file ready and starts the download, or reports a save error.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.HTML

import java.io.File

internal class SoundsDownloadListener(private val act: BaseActivity, private val file: File, private val onDisable: (() -> Unit)?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        // The file must have a parent folder. An existing folder is emptied through
        // HTML.deleteFiles, and a missing one is made with mkdir, which creates only that last
        // folder.
        val soundsDir = file.parentFile!!
        when {
            soundsDir.exists() -> HTML.deleteFiles(soundsDir)
            !soundsDir.mkdir() -> {
                val s = act.getString(R.string.save_error)

                val builder = AlertDialog.Builder(act).apply {
                    setTitle(R.string.error)
                    setMessage(s)
                    // If onDisable is null, the OK button gets no listener and only closes the
                    // dialog. If the dialog fails to show, onDisable runs directly.
                    setPositiveButton("OK", onDisable?.let(::OkClickListener))
                    setCancelable(false)
                }
                runCatching { builder.show() }.onFailure { onDisable?.invoke() }
                return
            }
        }
        // Reached only after the folder was emptied or created.
        SoundsDownloadDialog(act, file, onDisable).execute()
    }
}
