/*
 * Kotlin Random subclass backed by a per-thread java.util.Random from implStorage.
 */
package com.lorriza.truefishing.util;

public final class Random extends kotlin.random.Random {
    public static final ImplStorage implStorage = new ImplStorage((byte) 0);
    public static final Random INSTANCE = new Random();

    public static java.util.Random getImpl() {
        return ((java.util.Random) implStorage.get());
    }

    public static Object select(Object o1, Object o2) {
        java.util.Random r = getImpl();

        return r.nextBoolean() ? o1 : o2;
    }

    public int nextBits(int bitCount) {
        java.util.Random r = getImpl();
        // The mask is all ones for positive bitCount and 0 for zero: 5 yields the top 5 bits, 0 to
        // 31.
        return (r.nextInt() >>> (32 - bitCount)) & (-bitCount) >> 31;
    }

    public int nextInt(int from, int until) {
        java.util.Random r = getImpl();

        // e.g. 3 and 7 give 3 to 6; until must exceed from, or nextInt throws.
        return from + r.nextInt(until - from);
    }
}
