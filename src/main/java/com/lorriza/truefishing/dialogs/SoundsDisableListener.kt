/*
 * Runs the disable action passed in by the caller when its dialog button is pressed.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

internal class SoundsDisableListener(private val onDisable: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) = onDisable()
}
