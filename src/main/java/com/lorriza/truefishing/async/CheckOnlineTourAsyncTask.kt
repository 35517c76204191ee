/*
 * Asks the server whether the current online tournament still holds. A null result leaves
 * everything unchanged and false ends the tour. True marks the tour active only once more than 20
 * minutes have passed since its start.
 */
package com.lorriza.truefishing.async

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.web.WebEngine

import kotlinx.coroutines.runBlocking

import org.json.JSONObject

class CheckOnlineTourAsyncTask(private val props: GameEngine) : AsyncTask<Unit, Unit, Boolean?>() {

    /**
     * runBlocking holds the background thread until getResult finishes, so the result is ready
     * when the task completes.
     */
    override fun doInBackground(vararg params: Unit) = runBlocking { WebEngine.getResult("tours/${props.onlineTour.id}/check",
            JSONObject()) }

    override fun onPostExecute(result: Boolean?) {
        result?.let {
            if (it) {
                // 1200000 ms = 20 minutes
                props.onlineTour.isActive = props.onlineTour.startTime + 1200000 < System.currentTimeMillis()
            } else {
                props.endTour()
            }
        }
    }
}
