/*
 * Lists OnlineTour entries, each showing its tour type name, location name, start time and a
 * current-over-maximum player count. The tour whose id equals GameEngine.onlinetourID is drawn
 * green and every other tour grey. That id is captured when the adapter is constructed, not
 * re-read for each row.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.models.OnlineTour

import java.util.GregorianCalendar

class OnlineTourAdapter(context: Context, tours: List<OnlineTour>) : ArrayAdapter<OnlineTour>(context, R.layout.ot_item, tours) {
	/**
	 * Read only once, so rows bound after GameEngine.onlinetourID changes still compare against
	 * the old value.
	 */
	private val tour_id = GameEngine.onlinetourID
	private val grey: Int = context.getColorInt(R.color.grey)
	private val green: Int = context.getColorInt(R.color.green)

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		val view = convertView ?: View.inflate(context, R.layout.ot_item, null)
		val tour = getItem(position)!!
		val cal = GregorianCalendar()
		// start_time is taken as epoch milliseconds and shown in the device's time zone.
		cal.setTimeInMillis(tour.start_time)

		val pname: TextView = view.findViewById(R.id.name)
		val ploc: TextView = view.findViewById(R.id.loc)
		val ptime: TextView = view.findViewById(R.id.time)
		val players: TextView = view.findViewById(R.id.players)

		// tour_names is indexed by type minus one, so type 1 maps to the first entry. loc is used
		// directly as a zero-based index.
		pname.text = context.resources.getStringArray(R.array.tour_names)[tour.type-1]
		ploc.text = context.resources.getStringArray(R.array.loc_names)[tour.loc]
		// %tR formats hours and minutes on a 24-hour clock, e.g. 09:05.
		ptime.text = String.format("%tR", cal)
		// Produces text such as "3 / 10".
		players.text = tour.curplayers.toString() + " / " + tour.players

		val color = if (tour.id == tour_id) green else grey
		pname.setTextColor(color)
		ploc.setTextColor(color)
		ptime.setTextColor(color)
		players.setTextColor(color)

		return view
	}
}
