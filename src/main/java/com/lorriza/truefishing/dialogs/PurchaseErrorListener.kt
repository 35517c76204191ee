/*
 * Sets the preference key chosen by the caller to false when the button is pressed.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.content.SharedPreferences

internal class PurchaseErrorListener(private val sp: SharedPreferences, private val key: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        sp.edit().putBoolean(key, false).apply()
    }
}
