package com.lorriza.truefishing.util

import androidx.annotation.ArrayRes
import com.lorriza.truefishing.App

object ArrayUtils {
    /** True for null or an array without elements. */
    @JvmStatic
    fun isEmpty(array: Array<*>?) = array == null || array.isEmpty()

    /** The index of value in the string array resource, or -1. */
    @JvmStatic
    fun indexOf(@ArrayRes arr: Int, value: String) = App.getContext().resources.getStringArray(arr).indexOf(value)

    /** The index of value in array, or -1. */
    @JvmStatic
    fun <T> indexOf(array: Array<T>, value: T) = array.indexOf(value)
}

/** The entries of array except those at the indexes in exclude. */
fun filter(array: Array<String>, exclude: IntArray): Array<String> =
    array.filterIndexed { i, _ -> i !in exclude }.toTypedArray()
