/*
 * Lists records by nick, place and weight, where the place is the row position plus one rather
 * than a stored value. The companion's getPlace builds the localised place label and is also used
 * by OnlineTourStatAdapter.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.models.Record

class RecordAllPlacesAdapter(context: Context) :
		ArrayAdapter<Record>(context, R.layout.or_all_item, ArrayList(100)) {

	companion object {
		@JvmStatic
		fun getPlace(context: Context, pos: Int): String =
			if (App.lang == "ru") getPlace(context, pos, "")
			else getPlace(context, pos, when {
				// This is checked first so that 11–13 and 111–113 get "th" instead of "st", "nd"
				// or "rd".
				pos % 100 in 11..13 -> "th"
				pos % 10 == 1 -> "st"
				pos % 10 == 2 -> "nd"
				pos % 10 == 3 -> "rd"
				else -> "th"
			})

		@JvmStatic
		fun getPlace(context: Context, pos: Int, supfix: String): String =
				context.getString(R.string.or_place, pos, supfix)
	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		val view = convertView ?: View.inflate(context, R.layout.or_all_item, null)
		val rec = getItem(position)!!
		val nick: TextView = view.findViewById(R.id.nick)
		nick.text = rec.nick
		val place: TextView = view.findViewById(R.id.place)
		// The place is position + 1, so the list must already be in ranking order.
		place.text = getPlace(context, position + 1)
		val weight: TextView = view.findViewById(R.id.weight)
		weight.text = GameEngine.getWeight(context, rec.weight)
		return view
	}

	/**
	 * Positions at or past count give null instead of an exception.
	 */
	override fun getItem(position: Int): Record? = if (position < count) super.getItem(position) else null
}
