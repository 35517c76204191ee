package com.lorriza.truefishing.util

import org.json.JSONArray
import org.json.JSONObject

object JSONUtils {
    /** True for null or an array without elements. */
    @JvmStatic
    fun isEmpty(arr: JSONArray?) = arr.isEmpty()
}

/** The objects of the array, each passed through transform. */
inline fun <R> JSONArray.map(transform: (JSONObject) -> R): List<R> =
    (0 until length()).map { transform(getJSONObject(it)) }

/** The arrays of the array from index start on, each passed through transform. */
inline fun <R> JSONArray.map(start: Int, transform: (JSONArray) -> R): List<R> =
    (start until length()).map { transform(getJSONArray(it)) }
