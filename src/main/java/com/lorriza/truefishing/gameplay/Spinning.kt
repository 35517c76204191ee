/*
 * Drives a spinning rod's lure each frame. The lure drifts toward the rod's x position and down
 * the screen at a speed set by the rod's spin setting, until a bite triggers a catch or the lure
 * reaches the rod empty.
 */
package com.lorriza.truefishing.gameplay

import android.os.SystemClock
import com.lorriza.truefishing.ActLocation
import kotlin.math.abs

class Spinning(act: ActLocation, n: Int) : Pulling(act, act.getRod(n)) {
    init { when (props.getSpinSpeed(n)) { "slow" -> pulling_speed = 1; "medium" -> pulling_speed = 2; "fast" -> pulling_speed = 3 } }

    override fun onPreExecute() {
        act.binding.press.setImageLevel(1)
    }

    /** One reeling step per frame. */
    override fun tick(dt: Float) {
        val p1 = act.getFloatLayoutParams(n)
        val p2 = act.getRodLayoutParams(n)
        val (x1, y1, x2) = arrayOf(p1.leftMargin, p1.topMargin, p2.leftMargin)
        // The lure moves sideways only when the gap is at least twice the speed; at speed 2, a gap
        // of 3 moves nothing.
        val rnd_x = (if (x2 - x1 >= 2 * pulling_speed) 1 else 0) * pulling_speed +
                (if (x2 - x1 < -2 * pulling_speed) -1 else 0) * pulling_speed
        val rnd_y = (if (height - y1 < 10) -1 else 1) * pulling_speed
        p1.setMargins(x1+rnd_x, y1+rnd_y, 0, 0)
        act.setFloatLayoutParams(n, p1)
        val time = act.getFishParams(n)!!.time

        // The bite chance per tick is time/13500, so it rises as time grows.
        if (time > props.rnd.nextDouble()*13500) {
            this.dupe = true
            if (props.checkLineLoad(act, n)) return
            if (props.vibration) act.v.vibrate(100)
            SystemClock.sleep(200)
            act.catchFish(n, true, false)
        } else if (height - y1 < 12 && abs(x1 - x2) < 25) act.catchFish(n, false, false)
    }
}
