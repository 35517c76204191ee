/*
 * Checks in the background whether the current online tour has started and updates the game and
 * screen to match. doInBackground asks the server for the tour's count and returns whatever
 * WebEngine gives back. onPostExecute reads that as a nullable Boolean: null only marks the tour
 * inactive, false ends the tour and tells the player, and true plays a sound and prepares the
 * location screen.
 */
package com.lorriza.truefishing.async

import android.annotation.SuppressLint
import android.support.annotation.WorkerThread
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.WebEngine
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Sounds
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.util.write
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
class StartOnlineTourAsyncTask : AsyncTask() {
    private val props = GameEngine.getInstance()
    
    @WorkerThread
    override fun doInBackground(vararg params: Unit?): Any? =
        WebEngine.getResult("tours/${props.onlineTour.id}/count", JSONObject())
    
    override fun onPostExecute(o: Any?) {
        val success = o as Boolean?

        if (success == null) {
            props.onlineTour.isActive = false
        } else if (!success) {
            // With no current activity there is nothing to show, so the tour is not ended on this
            // path.
            val currentAct = props.currentAct ?: return

            props.endTour()

            val msg = currentAct.getString(R.string.tour_not_started)
            currentAct.showLongToast(msg)

            if (currentAct is ActLocation) {
                with (currentAct) {
                    tTourTime.visibility = INVISIBLE
                    imgOnlineTours.visibility = VISIBLE
                }

                write(HTML.logMessage(msg), 0)
            }
        } else {
            if (props.sounds)
                Sounds.playFile(9, false)

            val currentAct = props.currentAct

            if (currentAct == null)
                props.onlineTour.isActive = false
            else {
                // The activity is still current here, but the tour stays active only if there is
                // an activity to show it in.
                currentAct.runOnUiThread {
                    val activity = currentAct as BaseActivity

                    props.updateWeatherTime()

                    activity.showShortToast(R.string.tour_started)

                    if (activity is ActLocation) {
                        with (activity) {
                            v.vibrate(50)
                            // Both fish slots are reset so the tour begins with no fish from
                            // before it.
                            resetFish(1)
                            resetFish(2)

                            imgOnlineTours.visibility = INVISIBLE
                        }
                    }
                }
            }
        }
    }
}
