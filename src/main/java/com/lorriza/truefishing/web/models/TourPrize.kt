/*
 * Holds one tournament prize and turns it into display text. Every text path goes through the
 * lambda-based append, which writes the money and exp line from the caller's format string and
 * then a type-specific line. The TextView and StringBuilder variants only supply where the text
 * goes.
 */
package com.lorriza.truefishing.web.models

import android.content.res.Resources
import android.widget.TextView
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import java.io.Serializable
import org.json.JSONObject

class TourPrize(val value: Int, val money: Int, val exp: Int, val type: String, val name: String): Model, Serializable {
	constructor(json: JSONObject) : this(json.optInt("value"), json.optInt("money"), json.optInt("exp"), json.optString("type"), json.optString("name"))

	override fun getJSONImpl() = JSONObject()
		.put("type", type)
		.put("name", name)
		.put("value", value)
		.put("money", money)
		.put("exp", exp)

	companion object {
		@JvmStatic
		fun TextView.addPrize(prize: TourPrize, id: Int) = append(prize, resources, id) { append(it) }

		// Java-visible name for the TextView extension, whose JVM signature would otherwise clash
		// with this one.
		@JvmStatic @JvmName("addPrizeTo")
		fun addPrize(view: TextView, prize: TourPrize, id: Int) = view.addPrize(prize, id)

		@JvmStatic
		fun append(prize: TourPrize, res: Resources, id: Int, text: StringBuilder) = append(prize, res, id) { text.append(it) }

		@JvmStatic
		fun append(prize: TourPrize, res: Resources, id: Int, append: (String) -> Unit) = with(res) {
			val formatter = GameEngine.FORMATTER
			// The id must be a string resource taking two format arguments, money then exp, both
			// already formatted with GameEngine.FORMATTER.
			append(getString(id, formatter.format(prize.money), formatter.format(prize.exp)))
			// An unknown type appends an empty string, so only the money line shows; for permit,
			// value must be a valid index into loc_names.
			append(when (prize.type) {
				"modifier" -> getString(R.string.tour_mod, prize.value)
				"ud" -> getString(R.string.tour_ud, prize.name, prize.value)
				"ud_spin" -> getString(R.string.tour_ud_spin, prize.name, prize.value)
				"les" -> getString(R.string.tour_leska, prize.name, prize.value)
				"cat" -> getString(R.string.tour_cat, prize.name, prize.value)
				"repairkit" -> getString(R.string.tour_repairkit, prize.value)
				"permit" -> getString(R.string.tour_permit, getStringArray(R.array.loc_names)[prize.value])
				"key_bronze" -> getQuantityString(R.plurals.bronze_keys, prize.value, prize.value)
				"key_silver" -> getQuantityString(R.plurals.silver_keys, prize.value, prize.value)
				"key_gold" -> getQuantityString(R.plurals.gold_keys, prize.value, prize.value)
				else -> ""
			})
		}
	}
}
