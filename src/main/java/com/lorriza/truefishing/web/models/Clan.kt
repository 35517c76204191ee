/*
 * Builds a clan model from a server JSON object and derives game values from building levels. The
 * constructor copies scalar fields, turns the buildings object into a name-to-level map and maps
 * the role string to two flags. building() indexes VALUES by that level, and getTickets() and
 * getBuilding() rely on it.
 */
package com.lorriza.truefishing.web.models

import android.content.Context
import androidx.collection.MutableObjectIntMap
import com.lorriza.truefishing.util.HTML
import org.json.JSONObject

class Clan {
	val id: Int
	var tag: String
	var tag_color: TagColor
	val name: String
	val description: String
	val elo: Int
	var money: Int
	var tokens: Int
	var closed: Boolean
	var players: Int
	var tour_id: Long
	val join_requests: Int
	/**
	 * Levels index the 11-entry arrays in VALUES, so they must be 0..10.
	 */
	val buildings: MutableObjectIntMap<String>
	val isCreator: Boolean
	val isDeputy: Boolean

	constructor(json: JSONObject) {
		id = json.optInt("id")
		tag = json.optString("tag")
		tag_color = TagColor(json.optInt("tag_color", -1))
		name = json.optString("name")
		description = json.optString("description")
		elo = json.optInt("elo")
		money = json.optInt("money")
		tokens = json.optInt("tokens")
		closed = json.optBoolean("closed")
		players = json.optInt("players")
		tour_id = json.optLong("tour_id", -1)
		join_requests = json.optInt("join_requests")

		buildings = json.optJSONObject("buildings").let {
			val map = MutableObjectIntMap<String>(it.length())
			for (i in it.keys())
				map[i] = it.optInt(i)
			map
		}

		val role = json.optString("role", "user")
		isCreator = role == "creator"
		// Creators also count as deputies.
		isDeputy = isCreator || role == "deputy"
	}

	/**
	 * The id must be a key of VALUES, or the !! throws.
	 */
	fun building(id: String) = VALUES[id]!![buildings[id]]

	fun getBuilding(context: Context, id: String): String {
		val ret = HTML.getString(context, "clan_building_$id")
		val level = buildings[id]
		// Level n appends LEVELS[n-1], so level 3 reads "name (III)".
		if (level == 0)
			return ret
		return StringBuilder(ret)
			.append(" (")
			.append(LEVELS[level-1])
			.append(")")
			.toString()
	}

	/**
	 * Difficulties 2, 8 and 10 give multipliers 60, 120 and 180, and any other gives 20. For
	 * example, cafe level 2 with diff 8 gives 1.1 * 120 = 132 after truncation.
	 */
	fun getTickets(diff: Int): Int {
		val mul = when (diff) {
			2 -> 60.0
			8 -> 120.0
			10 -> 180.0
			else -> 20.0
		}
		return (building("cafe").toDouble() * mul).toInt()
	}

	/** A tag colour as an ARGB int and as "#RRGGBB". */
	class TagColor(val color: Int) {
		/**
		 * The alpha byte is dropped, so the default -1 gives #FFFFFF.
		 */
		val hex: String = String.format("#%06X", color and 0xFFFFFF)
	}

	companion object {
		@JvmField val LEVELS = arrayOf("I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X")
		@JvmField val PRICES_MONEY = intArrayOf(1000000, 2500000, 5000000, 10000000, 25000000, 50000000, 100000000, 250000000, 500000000, 1000000000)
		@JvmField val PRICES_TOKENS = intArrayOf(50, 100, 150, 250, 300, 400, 500, 650, 800, 1000)

		//building values by level
		@JvmField val VALUES = HashMap<String, Array<Number>>(7).apply {
			put("house", arrayOf(30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40))
			put("school", arrayOf(0.0, .5, 1.0, 1.5, 2.0, 2.5, 3.0, 3.5, 4.0, 5.0, 6.0))
			put("garage", arrayOf(1.00, 1.05, 1.1, 1.15, 1.2, 1.25, 1.3, 1.35, 1.4, 1.45, 1.5))
			put("warehouse", arrayOf(0, 3_000_000, 6_000_000, 12_500_000, 30_000_000, 60_000_000, 125_000_000, 300_000_000, 600_000_000, 1200_000_000, 2000_000_000))
			put("workshop", arrayOf(0.0, .5, 1.0, 1.5, 2.0, 2.5, 3.0, 3.5, 4.0, 4.5, 5.0))
			put("cafe", arrayOf(1.00, 1.05, 1.1, 1.15, 1.2, 1.25, 1.3, 1.35, 1.4, 1.45, 1.5))
			put("shop", Array<Number>(11) { it })
		}
	}
}
