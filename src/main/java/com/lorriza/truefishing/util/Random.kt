package com.lorriza.truefishing.util

/**
 * The game's random source: a java.util.Random per thread (implStorage), usable wherever a
 * kotlin.random.Random is taken. select(a, b) is in RandomUtils.kt.
 */
object Random : kotlin.random.Random() {
    @JvmField
    val implStorage = ImplStorage(0)

    @JvmStatic
    val impl: java.util.Random
        get() = implStorage.get() as java.util.Random

    override fun nextBits(bitCount: Int): Int {
        // The mask is all ones for positive bitCount and 0 for bitCount 0. A shift by 32 is a
        // shift by 0, so the mask is what makes 0 bits yield 0.
        return (impl.nextInt() ushr (32 - bitCount)) and ((-bitCount) shr 31)
    }

    // until must be greater than from. Otherwise java.util.Random.nextInt rejects the bound.
    override fun nextInt(from: Int, until: Int) = from + impl.nextInt(until - from)
}
