/*
 * Creates the target folder, along with any missing parents, and then starts the download dialog
 * task for ActMain.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

import com.lorriza.truefishing.ActMain

import java.io.File

internal class OBBDownloadListener(private val act: ActMain, private val path: File) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        path.mkdirs()
        OBBDownloadDialog(act).execute()
    }
}
