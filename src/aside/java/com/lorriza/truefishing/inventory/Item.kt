/*
 * Reads and writes Model items as JSON files, one file per item id.
 */
package com.lorriza.truefishing.inventory

import com.lorriza.truefishing.web.models.Model
import java.io.File
import org.json.JSONObject

abstract class Item() : Model {
    companion object {
        @JvmStatic
        fun getJSON(f: File) = try { JSONObject(f.readText()) } catch (e: Throwable) { null }
    }

    fun toJSON(f: File) = f.writeText(getJSON().toString())
    fun toJSON(dir: File, id: Int) = toJSON(File(dir, "$id.json"))
}
