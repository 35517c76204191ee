/*
 * Opens the store page for the full package using the market scheme. If no app handles that
 * scheme, it falls back to the Google Play web URL through URLOpener.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import com.lorriza.truefishing.util.URLOpener

internal class PurchaseKeyListener(private val act: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        val uri = Uri.parse("market://details?id=com.lorriza.truefishing.full")
        try {
            act.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            URLOpener.openURL(act, "https://play.google.com/store/apps/details?id=com.lorriza.truefishing.full")
        }
    }
}
