/*
 * Opens a store page for another app from a dialog button, then clears the show_factory flag.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

import com.lorriza.truefishing.util.URLOpener

internal class FactoryMarketListener(private val act: Activity, private val sp: SharedPreferences) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        // Tries the market scheme first; if no activity can handle it, the web page opens through
        // URLOpener instead.
        try {
            act.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.lorriza.factory")))
        } catch (e: ActivityNotFoundException) {
            URLOpener.openURL(act, "https://play.google.com/store/apps/details?id=com.lorriza.factory")
        }
        // Runs after either branch, so the flag is cleared even when the store app was missing.
        sp.edit().putBoolean("show_factory", false).apply()
    }
}
