/*
 * Wraps a hash set for data binding, lets callers iterate it, and joins its elements into text.
 */
package com.lorriza.truefishing.util

import androidx.databinding.BaseObservable

class ObservableSet(val set: HashSet<*>): BaseObservable(), Iterable<Any?> {
    override fun iterator(): Iterator<Any?> = set.iterator()
    override fun toString(): String = set.joinToString("")
}
