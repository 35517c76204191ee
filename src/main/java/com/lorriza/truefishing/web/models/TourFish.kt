/*
 * A catch entry in a tournament feed, serialised on top of Message's JSON and rendered only as a
 * log line, never as chat text.
 */
package com.lorriza.truefishing.web.models

import com.lorriza.truefishing.App
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.HTML
import org.json.JSONObject

class TourFish : Message {
	var tour: Long = 0
	var fish_id: Int = 0
	var gametime: String? = null
	var name: String? = null
	var weight: Int = 0
	var udprop: Int = 0
	var udtype: String? = null
	/** Set when the server marks the catch as banned. */
	var banned = false

	constructor(): super()
	constructor(json: JSONObject): super(json)

	/**
	 * Always false, so text searches never match a catch.
	 */
	override fun contains(text: String) = false //no text

	override fun getJSONImpl() = super.getJSONImpl().apply {
		put("tour", tour)
		put("weight", weight)
		put("fish_id", fish_id)
		put("gametime", gametime)
		put("udtype", udtype)
		// A zero udprop is left out of the JSON rather than sent as 0.
		if (udprop != 0)
			put("udprop", udprop)
	}

	override fun getMessage() = ""

	/**
	 * Uses the application context, so it needs no Activity; a null name or gametime prints as
	 * empty.
	 */
	override fun toString() = App.INSTANCE.applicationContext.run {
		val nick = HTML.player(nick, clan_tag, false, false, color = tag_color)
		val fish = HTML.font(HTML.bold(name.orEmpty()), "aqua")
		val weight = HTML.font(Gameplay.getWeight(this, weight), "aqua")
		HTML.logMessage(gametime.orEmpty(), getString(R.string.logtext_bot, nick, fish, weight))
	}
}
