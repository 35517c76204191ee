/*
 * The first commit's body of ActOnlineTourCreate.CreateOnlineTourDialog, from an older generation:
 * it extends a BaseTourCreation (content, members, type, tourID, continueExecution,
 * showResultToast) that exists nowhere and fills a TourInfo through members the current
 * gameplay.TourInfo lacks (no-argument constructor, setValues, status, interrupted, num, progress,
 * endTime). The built ActOnlineTourCreate.CreateOnlineTourDialog extends
 * BaseActTourCreate.CreateTourDialog, as ActClanTourCreate's dialog does, and keeps the 20-credit
 * charge.
 */
package com.lorriza.truefishing

import android.app.Activity

import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.TourInfo
import com.lorriza.truefishing.util.getStringArray
import com.lorriza.truefishing.web.models.OnlineTour

object ActOnlineTourCreateOld {

    /**
     * Confirmation dialog. On success it records the new tour as the player's online tour and
     * charges 20 credits.
     */
    internal class CreateOnlineTourDialog(context: Activity, private val createdTour: OnlineTour, private val oldTour: TourInfo) :
        BaseTourCreation(context, createdTour) {

        override val content: String
        get() = activity.resources.run {
            // The 20 credits shown here must match the amount deducted in continueExecution.
            getString(R.string.tour_online_create1) + " " + getStringArray(R.array.tour_names)[createdTour.type - 1] +
                    "?\n" + getString(R.string.tour_loc) + ": " + getLocName(createdTour.loc_id) +
                    getFish(createdTour.type, createdTour.fish_id, createdTour.tweight) +
                    "\n" + getString(R.string.tour_online_rod_type) + ": " + getStringArray(R.array.rodtypes)[createdTour.rodtype] +
                    "\n" + getString(R.string.tour_online_number) + ": 1/" + createdTour.players + "\n\n" +
                    getString(R.string.tour_online_create2) + " 20 " + getString(R.string.credits) + "!"
        }

        override val members: Array<BaseTourMember>?
            get() = null

        override val type: Int
            get() = createdTour.type

        override fun continueExecution() {
            val ti = TourInfo()
            ti.setValues(oldTour)
            // A pending registration (status 0, real id) is marked as interrupted before it is
            // replaced.
            if (ti.status == 0 && ti.id != -1L)
                ti.interrupted = true
            ti.num = 1
            ti.progress = 0
            ti.startTime = createdTour.startTime
            ti.endTime = -1
            ti.id = createdTour.id
            props.onlineTour = ti
            props.interruptTour()
            // Credits are clamped at 0 instead of going negative.
            var cr = props.credits - 20
            if (cr < 0) cr = 0
            props.credits = cr
            Settings.save(activity)
            showResultToast("")
        }

        override val tourID: Long
            get() = createdTour.id
    }
}
