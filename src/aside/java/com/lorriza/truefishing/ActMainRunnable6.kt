/*
 * Runs one of three deferred main-screen tasks chosen by code: resetting consent and ads, exiting
 * the process, or setting up the premium button.
 */
package com.lorriza.truefishing

import android.widget.ImageView

class ActMainRunnable6(private val main: ActMain, private val code: Byte) : Runnable {
    override fun run() {
        when (code.toInt()) {
            0 -> {
                main.props.consent = 0
                main.initAds(false)
            }
            1 -> { main.exit(false); System.exit(0) }
            else -> {
                // The button may be absent; when it exists it always gets the long-click listener,
                // but gets the premium image only when the key is installed.
                val view = main.findViewById<ImageView?>(R.id.buyfull)
                if (view != null) {
                    if (main.props.isKeyInstalled) view.setImageResource(R.drawable.menu_premium)
                    view.setOnLongClickListener(main)
                }
            }
        }
    }
}
