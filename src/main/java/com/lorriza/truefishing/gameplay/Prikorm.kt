/*
 * Ends the prikorm state after a random wait. It shows a toast and clears the activity's flag,
 * writes a red log line to the general log (and to the tour log during a tournament), then sets
 * prikormID to 0.
 */
package com.lorriza.truefishing.gameplay

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.async.AsyncTask
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.util.write
import com.lorriza.truefishing.util.Logger

class Prikorm : AsyncTask<Unit, Unit, Unit>() {
    protected override fun doInBackground(vararg params: Unit) {
        val props = GameEngine.getInstance()
        // The wait is (120..239) × 2500 ms, which is 300 000 to 597 500 ms.
        val ms = ((props.rnd.nextInt(120) + 120) * 2500).toLong()

        try {
            Thread.sleep(ms)
        } catch (e: InterruptedException) {
            // An interrupt ends the task without clearing the flag, logging or resetting
            // prikormID.
            return
        }

        val act = WeatherController.act
        // When no activity is set, only the logging and the ID reset happen.
        act?.runOnUiThread {
            act.showShortToast(R.string.prikorm_end)
            act.setPrikorm(false)
        }

        val s = HTML.logMessage(HTML.font(App.getContext().getString(R.string.loc_logtext_prikorm), "red"))
        write(s, Logger.LogType.GENERAL)

        if (props.TC != null || props.onlineTour.isActive) write(s, Logger.LogType.TOUR)

        props.prikormID = 0
    }
}
