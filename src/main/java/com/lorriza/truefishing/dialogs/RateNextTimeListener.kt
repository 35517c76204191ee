/*
 * Moves the next rating prompt time to one day after the given time.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.content.SharedPreferences

import java.util.concurrent.TimeUnit

internal class RateNextTimeListener(private val sp: SharedPreferences, private val nextTime: Long) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        // For a nextTime of 1,000, the saved show_rate_dialog_next is 86,401,000 ms.
        sp.edit().putLong("show_rate_dialog_next", nextTime + TimeUnit.DAYS.toMillis(1)).apply()
    }
}
