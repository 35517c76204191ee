/*
 * Waits delay milliseconds on its own thread, then starts the activity's first or second float
 * animation. Any exception cancels it silently.
 */
package com.lorriza.truefishing.gameplay

import com.lorriza.truefishing.ActLocation

class DelayFloatAnimation(private val act: ActLocation, private val n: Int, private val delay: Long) : Thread() {

    override fun run() {
        try {
            sleep(delay)
            if (n == 1) act.FloatAnim1?.execute()
            if (n == 2) act.FloatAnim2?.execute()
        } catch (ignored: Exception) {
        }
    }
}
