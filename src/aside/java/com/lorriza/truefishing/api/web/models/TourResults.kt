/*
 * Parses tournament results into results, keeping only entries with place above zero, sorted by
 * Result's own ordering. Other fields fall back to 0 or an empty string when their key is missing.
 */
package com.lorriza.truefishing.api.web.models

import android.support.v4.media.Utils

import org.json.JSONObject

class TourResults(json: JSONObject) {

    val results: List<Result> = json.optJSONArray("results").let {
        if (Utils.isEmpty(it)) emptyList() else (0 until it!!.length()).map { i -> Result(it.optJSONObject(i)) }
                .filter { it.place > 0 }.sorted()
    }
    val type = json.optInt("type")
    val udtype: String = json.optString("udtype")
    val fish_id: Int = json.optInt("fish_id")
    val tweight: Int = json.optInt("tweight")
}
