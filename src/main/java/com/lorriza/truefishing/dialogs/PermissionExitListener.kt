/*
 * Dialog button handler that calls ActMain.exit(false); it ignores which button was pressed.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

import com.lorriza.truefishing.ActMain

internal class PermissionExitListener(private val act: ActMain) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = act.exit(false)
}
