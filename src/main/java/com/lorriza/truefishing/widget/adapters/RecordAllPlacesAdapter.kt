/*
 * Lists record holders ranked by list position, with nick, place and weight formatted through
 * Gameplay.getWeight. The backing list starts empty with capacity 100.
 */
package com.lorriza.truefishing.widget.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.lorriza.truefishing.App
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.web.models.Record

internal class RecordAllPlacesAdapter(context: Context) : ArrayAdapter<Record>(context, R.layout.or_all_item, ArrayList<Record>(100)) {

	/**
	 * Returns null past the end instead of indexing the backing list.
	 */
	override fun getItem(position: Int): Record? = if (position < count) super.getItem(position) else null

	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		return (convertView ?: View.inflate(context, R.layout.or_all_item, null)).apply {
			val data = getItem(position)

			findViewById<TextView>(R.id.nick).text = data!!.nick
			findViewById<TextView>(R.id.place).text = context.getString(R.string.or_place, position + 1,
				if (App.lang == "ru") "" else when (if ((position + 1) % 100 in 11..13) 0 else (position + 1) % 10) {
					1 -> "st"
					2 -> "nd"
					3 -> "rd"
					else -> "th"
				}
			)
			findViewById<TextView>(R.id.weight).text = Gameplay.getWeight(context, data.weight)
		}
	}

}
