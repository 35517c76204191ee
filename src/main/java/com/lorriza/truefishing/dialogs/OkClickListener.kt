/*
 * Turns any no-argument function into a dialog button listener that runs the function on click.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

internal class OkClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) = action()
}
