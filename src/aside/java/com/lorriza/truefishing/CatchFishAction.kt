/*
 * Runs one of five location actions picked by classId when invoked as a suspend function: hookTest
 * or fishGoneAway with argument 1 or 2 for ids 0 to 3, and showWeather with the binding's time for
 * every other id.
 */
package com.lorriza.truefishing

internal class CatchFishAction(
    private val location: ActLocation,
    private val classId: Byte
) {
    suspend operator fun invoke() {
        when (classId) {
            0.toByte() -> {
                location.hookTest(1)
            }
            1.toByte() -> {
                location.fishGoneAway(1)
            }
            2.toByte() -> {
                location.hookTest(2)
            }
            3.toByte() -> {
                location.fishGoneAway(2)
            }
            else -> {
                // Any classId outside 0 to 3, including negative bytes, lands here.
                val timer = location.binding.time
                location.showWeather(timer)
            }
        }
    }
}
