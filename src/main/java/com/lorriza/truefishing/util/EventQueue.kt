/*
 * Keeps a synchronized, size-capped history of event strings, which getEvents joins without
 * separators after passing each through the overridable convert.
 */
package com.lorriza.truefishing.util

import java.util.ArrayDeque

/** Bounded queue of event strings; the oldest event is dropped when the queue is full. */
open class EventQueue(maxSize: Int) {
    val maxSize: Byte = maxSize.toByte()
    val capacity: Int = maxSize
    @JvmField
    val events: ArrayDeque<String> = ArrayDeque(maxSize)

    open fun convert(e: String): String = e

    fun addEvent(event: String): Unit = synchronized(this) {
        // Eviction happens before the add, so with maxSize 3 holding a, b, c, adding d leaves b,
        // c, d.
        if (events.size == capacity)
            events.remove()
        events.add(event)
    }

    fun clear(): Unit = synchronized(this) { events.clear() }

    fun getCount(): Int = synchronized(this) { events.size }

    open fun getEvents(): String =
        synchronized(this) { events.joinToString("") { convert(it) } }
}
