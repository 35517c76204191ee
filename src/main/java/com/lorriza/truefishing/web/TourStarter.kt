package com.lorriza.truefishing.web

import android.content.Intent
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.dialogs.LoadClanTourResultsDialog
import com.lorriza.truefishing.dialogs.LoadOnlineTourResultsDialog
import com.lorriza.truefishing.gameplay.TourInfo
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Sounds
import com.lorriza.truefishing.web.models.TourFish
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TourStarter(props: GameEngine, tour: TourInfo, clan: Boolean) {
    val props = props
    val tour = tour
    val clan = clan

    /**
     * One tick of the game clock (ClientTimerTask) for this registered tour. Before the start the
     * time to it, and while it runs the time left, go into the TIME_CHANGED intent, as for the
     * clan quest. At the start the tour becomes active, with the start sound and toast, and a
     * location screen loads its fishes. Once it is over, the final results are shown, which end
     * it; without a screen it is ended here.
     */
    fun handleTour(intent: Intent) {
        val now = System.currentTimeMillis()
        val left = tour.startTime - now
        if (tour.ended(now)) {
            val act = props.currentAct
            if (act == null) tour.end()
            else act.runOnUiThread {
                // show() ends the tour, so a later tick finds it unregistered.
                if (tour.isRegistered)
                    (if (clan) LoadClanTourResultsDialog(act, true) else LoadOnlineTourResultsDialog(act, true)).show()
            }
            return
        }
        val totalMinutes: Long
        val timer = if (left > 0) {
            // Before the start each shown minute is one game minute, 2.5 s of real time.
            totalMinutes = (left / 2500.0).toLong()
            Pair(totalMinutes % 60L, R.color.lime)
        } else {
            if (!tour.isActive) {
                tour.isActive = true
                if (props.sounds) Sounds.playFile(Sounds.SND_FLOAT_SOUND, false)
                props.currentAct?.let { act -> act.runOnUiThread {
                    HTML.showShortToast(act, act.getString(R.string.tour_started))
                    if (act is ActLocation && act.tourFishesLoader == null) act.tourFishesLoader = TourFishesLoader(tour, props)
                } }
            }
            // A tour lasts 20 minutes; in its last minute the seconds are shown.
            val untilEnd = left + 1200000L
            totalMinutes = untilEnd / 60000L
            val seconds = if (totalMinutes == 0L) untilEnd / 1000L else 0L
            Pair(if (seconds == 0L) totalMinutes % 60L else seconds, R.color.silver)
        }
        intent.putExtra("tour_time", "%02d:%02d".format(totalMinutes / 60L, timer.first))
        intent.putExtra("tour_time_color", timer.second)
    }

    companion object {
        /**
         * Jobs launched here run on the main dispatcher, and nothing in this class cancels them.
         */
        @JvmField
        val scope = MainScope()

        /**
         * Returns immediately; the send runs later on scope, and its result is not returned.
         */
        fun sendTourFish(fish: TourFish, clan: Boolean) {
            scope.launch {
                if (clan) {
                    ClanAuth.sendFish(fish)
                } else {
                    Auth.sendFish(fish)
                }
            }
        }

        fun checkTour(tour: TourInfo, clan: Boolean) {
            scope.launch {
                val id = tour.id
                val b: Boolean?
                if (clan) {
                    b = WebEngine.getResult("clans/tours/" + id + "/check", null)
                } else {
                    b = WebEngine.getResult("tours/" + id + "/check", null)
                }

                // no answer from the server leaves the tour untouched; a tour the server still
                // holds is active until it has ended
                b?.let { if (b) {
                        tour.isActive = !tour.ended(System.currentTimeMillis())
                    } else {
                        tour.end()
                        // Only clan tours reset the clan's stored tour id, and only when the
                        // server answers false.
                        if (clan) GameEngine.clan?.tour_id = -1L
                    }
                }
            }
        }
    }
}
