/*
 * Iterates a JSONArray in order, yielding each entry as a JSONObject.
 */
package com.lorriza.truefishing.util

import org.json.JSONArray
import org.json.JSONObject

class JSONObjectIterator(private val array: JSONArray) : Iterator<JSONObject?> {
    private var index = 0

    override fun hasNext() = index < array.length()

    /**
     * An entry that is not a JSON object yields null rather than throwing.
     */
    override fun next(): JSONObject? = array.optJSONObject(index++)
}
