/*
 * Fetches the record list for one location, or for all when loc_id is 0, and turns each JSON item
 * into a Record.
 */
package com.lorriza.truefishing.api.web

import com.lorriza.truefishing.api.web.models.Record
import org.json.JSONObject

object Records {
    @JvmStatic
    fun getRecords(loc_id: Int): List<Record>? {
        val res = WebEngine.getResponse(if (loc_id == 0) "records" else "records/$loc_id", JSONObject())
        WebEngine.handle(res, false)
        // A reply that is not an array gives null; an empty array gives an empty list.
        val array = res.asArray() ?: return null
        if (array.length() == 0) {
            return emptyList()
        } else {
            return (0 until array.length()).map { Record(array.optJSONObject(it)) }
        }
    }
}
