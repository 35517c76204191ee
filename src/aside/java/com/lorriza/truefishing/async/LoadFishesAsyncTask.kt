/*
 * Fetches the fishes caught in tournament tour_id since the from cursor. It writes each fish's
 * string through Utils.write, tagged 1 or 0 by onlineTourEventsEnabled, and moves fishes_from
 * forward. On success, onPostExecute reloads the log view on the main thread.
 */
package com.lorriza.truefishing.async

import android.support.v4.media.Utils

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.api.web.WebEngine
import com.lorriza.truefishing.api.web.models.TourFish
import com.lorriza.truefishing.dialogs.LogDialogs
import com.lorriza.truefishing.gameplay.weather.WeatherController

import org.json.JSONObject

class LoadFishesAsyncTask(private val tour_id: Long, private val from: Long) : AsyncTask<Unit, Unit, Boolean>() {

        override fun doInBackground(vararg params: Unit): Boolean {
            val obj = JSONObject().put("from", from)
            val response = WebEngine.getResponse("tours/${tour_id}/fishes", obj)
            WebEngine.handle(response, true)
            // Only a response that isn't an array counts as failure; an empty array is success
            // with nothing written.
            val array = response.asArray() ?: return false
            if (Utils.isEmpty(array)) {
                return true
            }

            val props = GameEngine.getInstance()
            val type = if (props.onlineTourEventsEnabled) 1 else 0
            // Sorting puts the fishes in TourFish order before writing. The last element's time
            // then becomes the next cursor.
            val fishes = (0 until array.length()).map { TourFish(array.optJSONObject(it)) }.sorted()
            fishes.forEach { Utils.write(it.toString(), type) }
            // The array can't be empty here, because of the early return above, so last() can't
            // throw.
            props.fishes_from = fishes.last().time.timeInMillis

            return true
        }

        override fun onPostExecute(result: Boolean) {
            if (result) {
                LogDialogs.loadLogs(WeatherController.act?.logView, true, true)
            }
        }
    }
