/*
 * Exits ActMain with false, then ends the whole process with System.exit(0).
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

import com.lorriza.truefishing.ActMain

internal class OBBExitListener(private val act: ActMain) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        act.exit(false)
        System.exit(0)
    }
}
