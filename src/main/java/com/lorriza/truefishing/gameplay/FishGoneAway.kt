/*
 * Decides on a background thread whether a hooked fish escapes from rod n, and reports the escape
 * on the UI thread. The fish escapes only if a 1–100 roll does not exceed the hook's prop. The
 * report then waits 1–6 seconds, plays a sound and shows a toast, interrupts the rod's HookTest,
 * resets the rod image and calls catchFish with false flags.
 */
package com.lorriza.truefishing.gameplay

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.Sounds
import com.lorriza.truefishing.util.showShortToast

class FishGoneAway(private val act: ActLocation, private val n: Int) : Thread() {
    private val props = GameEngine.getInstance()

    override fun run() {
        val rod = props.getInvSet(n).hook ?: return
        // For example, prop 30 lets rolls 1..30 through, which is a 30% escape chance; prop 0
        // never escapes.
        if (props.rnd.nextInt(100) + 1 > rod.prop)
            return

        // This gives 1000..5999 ms; an interrupt during the sleep cancels the escape.
        val ms = (props.rnd.nextInt(5000) + 1000).toLong()

        try {
            sleep(ms)
        } catch (e: InterruptedException) {
            return
        }

        act.runOnUiThread {
            if (props.sounds) {
                Sounds.stop()
                Sounds.playFile(Sounds.SND_GONE, false)
            }
            act.showShortToast(R.string.loc_fish_got_away)

            val arod = act.getRod(n)
            if (n == 1) {
                // The rod image is reset only when a HookTest exists for this rod.
                act.HookTest1?.let {
                    if (it.isAlive) it.interrupt()
                    act.ImgRod1.setImageBitmap(act.obb.getRodFrame(0, arod.isSpin, arod.isDonate, false))
                }
            }
            if (n == 2) {
                act.HookTest2?.let {
                    if (it.isAlive) it.interrupt()
                    act.ImgRod2.setImageBitmap(act.obb.getRodFrame(0, arod.isSpin, arod.isDonate, false))
                }
            }
            act.catchFish(n, false, false)
        }
    }
}
