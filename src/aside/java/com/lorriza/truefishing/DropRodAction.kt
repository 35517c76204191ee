/*
 * Waits delayMillis, then runs floatAnimation with slot 1 or 2 and the feeder flag. The matching
 * floatAnimating flag on the location stays true while the animation runs. Id 0 picks slot 1, and
 * any other id picks slot 2.
 */
package com.lorriza.truefishing

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

internal class DropRodAction(
    private val delayMillis: Long,
    private val location: ActLocation,
    private val feeder: Boolean,
    private val classId: Byte
) {
    suspend operator fun invoke() {
        // delay can be cancelled. If the coroutine is cancelled during the wait, neither flag is
        // set and no animation starts.
        delay(delayMillis.toDuration(DurationUnit.MILLISECONDS))
        when (classId) {
            0.toByte() -> {
                location.floatAnimating1 = true
                // The try/finally clears the flag even when floatAnimation throws or the coroutine
                // is cancelled mid-animation, so the flag cannot stay stuck at true.
                try {
                    location.floatAnimation(1, feeder)
                } finally {
                    location.floatAnimating1 = false
                }
            }
            else -> {
                // Every classId other than 0 drives slot 2, not only id 1.
                location.floatAnimating2 = true
                try {
                    location.floatAnimation(2, feeder)
                } finally {
                    location.floatAnimating2 = false
                }
            }
        }
    }
}
