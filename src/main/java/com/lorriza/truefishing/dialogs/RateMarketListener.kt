/*
 * Opens this app's store page so the user can rate it, then clears show_rate_dialog.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

internal class RateMarketListener(private val act: Activity, private val sp: SharedPreferences) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        try {
            act.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.lorriza.truefishing")))
        } catch (e: ActivityNotFoundException) {}
        sp.edit().putBoolean("show_rate_dialog", false).apply()
    }
}
