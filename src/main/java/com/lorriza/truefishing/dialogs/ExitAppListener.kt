/*
 * Dialog button handler that ends the app through ActMain.exit(true).
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

import com.lorriza.truefishing.ActMain

internal class ExitAppListener(private val act: ActMain) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) = act.exit(true)
}
