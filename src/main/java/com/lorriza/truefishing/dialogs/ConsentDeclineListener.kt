/*
 * Handles a declined consent by showing a second notice that cannot be cancelled. Ad setup then
 * still runs through initAppodeal with consent false, whichever way the notice ends.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.SharedPreferences

import com.lorriza.truefishing.ActMain
import com.lorriza.truefishing.R

internal class ConsentDeclineListener(private val act: ActMain, private val sp: SharedPreferences) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        val s = act.getString(R.string.main_consent_still_see_ads)

        val builder = AlertDialog.Builder(act).apply {
            setTitle(R.string.main_consent_title)
            setMessage(s)
            setPositiveButton("OK", OkClickListener { act.initAppodeal(sp, false) })
            setCancelable(false)
        }
        // If the notice fails to show, setup runs here instead, so a dialog error cannot skip the
        // initAppodeal call.
        runCatching { builder.show() }.onFailure { act.initAppodeal(sp, false) }
    }
}
