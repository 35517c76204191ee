/*
 * Waits five seconds on its own thread. Unless interrupted first, as FishGoneAway does for its
 * rod, it calls catchFish with false flags and shows the fish-gone toast on the UI thread.
 */
package com.lorriza.truefishing.gameplay

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.showShortToast

class HookTest(private val act: ActLocation, private val n: Int) : Thread() {

    override fun run() {
        try {
            sleep(5000)
        } catch (e: InterruptedException) {
            return
        }

        act.runOnUiThread {
            act.catchFish(n, false, false)
            act.showShortToast(R.string.fish_gone)
        }
    }
}
