package com.lorriza.truefishing.web.models

import java.io.Serializable
import org.json.JSONObject

class TourPrize(val value: Int, val money: Int, val exp: Int, val type: String, val name: String): Model, Serializable {
	/**
	 * Missing keys become 0 or an empty string.
	 */
	constructor(json: JSONObject) : this(json.optInt("value"), json.optInt("money"), json.optInt("exp"), json.optString("type"), json.optString("name"))

	/**
	 * Uses the same keys the JSON constructor reads, so a prize survives a round trip.
	 */
	override fun getJSONImpl() = JSONObject()
		.put("type", type)
		.put("name", name)
		.put("value", value)
		.put("money", money)
		.put("exp", exp)
}
