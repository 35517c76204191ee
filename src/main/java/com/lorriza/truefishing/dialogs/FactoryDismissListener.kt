/*
 * Writes show_factory as false in the given preferences, so later reads of that key return false.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.content.SharedPreferences

internal class FactoryDismissListener(private val sp: SharedPreferences) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        sp.edit().putBoolean("show_factory", false).apply()
    }
}
