/*
 * Fetches one page of a tour's fish list from the web service and adds it to a message queue.
 * getMessages builds the URL from the tour id and the queue's from offset, parses each JSON object
 * into a TourFish, adds them in sorted order, and then reloads the location log.
 */
package com.lorriza.truefishing.web

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.TourInfo
import com.lorriza.truefishing.dialogs.LogDialogs
import com.lorriza.truefishing.util.isEmpty
import com.lorriza.truefishing.web.models.TourFish

class TourFishesLoader(info: TourInfo, val props: GameEngine) : MessageQueue(100) {
    val tour_id = info.id
    /**
     * Clan tours use their own path prefix, and both templates take the tour id and then the
     * offset.
     */
    val path = if (info.clan) "clans/tours/%d/fishes/%d" else "tours/%d/fishes/%d"
    override suspend fun getMessages() {
        val response = WebEngine.getResponse(String.format(path, tour_id, from))
        WebEngine.handle(response, R.string.request_error)
        val array = response.asArray()
        // A null or empty array adds nothing and skips the log reload.
        if (array?.isEmpty() == false) {
            val messages = List(array.length()) { i -> array.optJSONObject(i) }.map {
                TourFish(it).apply {
                    name = it.optString("name")
                    weight = it.optInt("weight")
                    gametime = it.optString("gametime")
                    // True whenever the key is present, whatever its value.
                    banned = it.has("banned")
                }
            }
            // Sorted by TourFish's own Comparable ordering.
            addMessages(messages.sorted())
            val currentAct = props.currentAct
            // The log is reloaded only while a location screen is active.
            if (currentAct is ActLocation) {
                LogDialogs.loadLogs(currentAct.logView, true, true)
            }
        }
    }
}
