/*
 * Walks an ArrayAdapter's items in index order, as a plain Kotlin Iterator.
 */
package com.lorriza.truefishing.util

import android.widget.ArrayAdapter

class ArrayAdapterIterator(private val adapter: ArrayAdapter<*>) : Iterator<Any> {
    private var index = 0

    override fun hasNext() = index < adapter.count

    /**
     * A null item at this position fails with a NullPointerException instead of being returned.
     */
    override fun next() = adapter.getItem(index++)!!
}
