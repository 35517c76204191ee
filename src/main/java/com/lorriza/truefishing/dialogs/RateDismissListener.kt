/*
 * Writes show_rate_dialog as false, so later reads of that flag return false.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.content.SharedPreferences

internal class RateDismissListener(private val sp: SharedPreferences) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        sp.edit().putBoolean("show_rate_dialog", false).apply()
    }
}
