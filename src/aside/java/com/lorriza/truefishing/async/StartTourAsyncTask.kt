/*
 * Starts an online tour or clan tour. The constructor picks the clan or regular tour functions
 * from is_clan. doInBackground asks the server whether the tour can go ahead. onPostExecute then
 * either loads the tour's fishes or cancels the tour and tells the player.
 */
package com.lorriza.truefishing.async

import android.view.View

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.TourInfo
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Sounds
import com.lorriza.truefishing.web.Clans
import com.lorriza.truefishing.web.Tours

import com.lorriza.truefishing.util.showLongToast

/**
 * Asynchronous task to start an online tour.
 */
class StartTourAsyncTask(val tour: TourInfo, is_clan: Boolean) : AsyncTask() {
    /**
     * Both function references are fixed here, so the rest of the task is shared by clan and
     * regular tours.
     */
    val loadFishes = if (is_clan) Clans::loadFishes else Tours::loadFishes
    val props = GameEngine
    val checkCount = if (is_clan) Clans::checkCount else Tours::checkCount

    /**
     * @see [AsyncTask.doInBackground]
     */
    @WorkerThread
    override fun doInBackground() = checkCount(tour.id)

    /**
     * @see [AsyncTask.onPostExecute]
     */
    @UiThread
    override fun onPostExecute(result: Any?) {
        val res = result as Boolean?

        if (res == null) tour.isTour = false else props.currentAct?.apply {
            if (res) {
                if (props.sounds) Sounds.playFile(9, false)
                runOnUiThread { loadFishes(tour.id) }
            } else {
                tour.endTour()
                // The !! throws if the clan tour is set while clan is null; otherwise the clan's
                // tour_id is reset to -1.
                if (tour === props.clanTour) props.clan!!.tour_id = -1
                val text = getString(R.string.error_tour_cancelled)
                showLongToast(text)
                // Only a location screen shows the online tours view again and logs the cancel
                // text to its events.
                if (this is ActLocation) {
                    binding.onlineTours.visibility = View.VISIBLE
                    events.addEvent(HTML.logMessage(text))
                }
            }
        } ?: run { tour.isTour = false }
    }
}
