package com.lorriza.truefishing.util

import android.app.AlertDialog
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.BaseActTourDescription
import com.lorriza.truefishing.R

/**
 * Tells the player at a location that the local tour id of this type has begun (ClientTimerTask).
 * Without a location screen nothing is shown.
 */
class TourBeganDialog(private val act: ActLocation?, val id: Int, private val type: Int) {
    fun show() {
        val act = act ?: return
        AlertDialog.Builder(act)
            .setTitle(R.string.tour_started)
            .setMessage(BaseActTourDescription.getTourType(act, type))
            .setPositiveButton("OK", null)
            .show()
    }
}
