/*
 * Stores a permit's id, price and time and converts it to and from JSON. fromJSON returns null
 * when there is no JSON or when any of the three integers can't be read. Only time can be changed
 * after the permit is made.
 */
package com.lorriza.truefishing.inventory

import org.json.JSONException
import org.json.JSONObject

class Permit(
    val id: Int,
    val price: Int,
    var time: Int
) : Item() {
    @Throws(JSONException::class)
    override fun getJSONImpl(): JSONObject {
        val obj = JSONObject()
        obj.put("id", id)
        obj.put("price", price)
        obj.put("time", time)
        return obj
    }

    companion object {
        @JvmStatic
        fun fromJSON(file: String): Permit? {
            val json = Item.getJSON(file) ?: return null

            return try {
                Permit(json.getInt("id"), json.getInt("price"), json.getInt("time"))
            } catch (e: Throwable) {
                null
            }
        }

        @JvmStatic
        fun fromJSON(path: String, count: Int): Permit? =
            fromJSON("$path$count.json")
    }
}
