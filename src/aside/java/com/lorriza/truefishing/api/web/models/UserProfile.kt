/*
 * Holds level, fish count and stats, and needs a stats object, because the !! throws without one.
 */
package com.lorriza.truefishing.api.web.models

import org.json.JSONObject

class UserProfile(json: JSONObject) {

    val level: Int = json.optInt("level")
    val countfish: Int = json.optInt("countfish")
    val stats = Stats(json.optJSONObject("stats")!!)
}
