/*
 * Stores a fish's name and weight and converts it to and from JSON. The two-argument fromJSON
 * joins a path and file name with "/" and then calls the one-argument form. That form returns null
 * when the file gives no JSON or when either field is missing or has the wrong type.
 */
package com.lorriza.truefishing.classes

import org.json.JSONException
import org.json.JSONObject

class Fish(
    var name: String,
    val weight: Int
) : Item() {
    @Throws(JSONException::class)
    override fun getJSONImpl(): JSONObject {
        val json = JSONObject()
        json.put("name", name)
        json.put("weight", weight)
        return json
    }

    companion object {
        @JvmStatic
        fun fromJSON(path: String, file: String): Fish? =
            fromJSON("$path/$file")

        @JvmStatic
        fun fromJSON(file: String): Fish? {
            val json = getJSON(file) ?: return null

            return try {
                Fish(json.getString("name"), json.getInt("weight"))
            } catch (e: Throwable) {
                null
            }
        }
    }
}
