/*
 * Runs on demand and chooses between an interstitial ad and a rate-the-app prompt. An ad is shown
 * only when one is loaded and more than 480000 ms (eight minutes) have passed since the last one,
 * and that show time is then saved. Otherwise the "settings" preferences decide whether the rating
 * dialog appears. The "show_rate_dialog" flag must be on, and the "show_rate_dialog_next" time
 * must be reached; it defaults to 0, so the first check passes.
 */
package com.lorriza.truefishing.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.dialogs.RateDismissListener
import com.lorriza.truefishing.dialogs.RateMarketListener
import com.lorriza.truefishing.dialogs.RateNextTimeListener
import com.appodeal.ads.Appodeal

@Suppress("DEPRECATION")
class InterstitialRunnable(private val act: Activity) : Runnable {
    override fun run() {
        val props = GameEngine.getInstance()
        val lastTime = props.adLastShowTime
        val currentTime = System.currentTimeMillis()

        if (lastTime + 480000 < currentTime && Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            props.adLastShowTime = currentTime
            Appodeal.show(act, Appodeal.INTERSTITIAL)
        } else {
            val prefs = act.getSharedPreferences("settings", Context.MODE_PRIVATE)

            if (prefs.getBoolean("show_rate_dialog", true)) {
                val next = prefs.getLong("show_rate_dialog_next", 0)

                if (next <= System.currentTimeMillis()) {
                    // Each button's listener is handed the same preferences. Because the dialog
                    // cannot be cancelled, it closes only through one of the three buttons.
                    val builder = AlertDialog.Builder(act).run {
                        setTitle(act.getString(R.string.rate_title))
                        setMessage(R.string.rate_message)
                        setPositiveButton(R.string.rate, RateMarketListener(act, prefs))
                        setNeutralButton(R.string.rate_later, RateNextTimeListener(prefs, System.currentTimeMillis()))
                        setNegativeButton(R.string.no, RateDismissListener(prefs))
                        setCancelable(false)
                    }

                    builder.show()
                }
            }
        }
    }
}
