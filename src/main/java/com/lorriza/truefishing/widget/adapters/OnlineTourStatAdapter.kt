package com.lorriza.truefishing.widget.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.OnlineTourStat
import java.util.GregorianCalendar

/**
 * Pages through the player's online tournament stats (the ClanItemAdapter in kind 1 lists the
 * same with this row holder).
 */
class OnlineTourStatAdapter(scope: LifecycleCoroutineScope, listener: OnItemClickListener) : RecyclerViewAdapter(scope, listener) {

	/**
	 * The offset is sent to the server to page through tours.
	 */
	override suspend fun loadInfo(offset: Int): List<Any>? = Auth.getStats(offset)

	/**
	 * Every row uses TourStatViewHolder over ot_stat_item.
	 */
	override fun createViewHolder(parent: ViewGroup): ViewHolder = TourStatViewHolder(this, parent)

	class TourStatViewHolder(adapter: RecyclerViewAdapter, parent: ViewGroup) : ViewHolder(adapter, parent, R.layout.ot_stat_item, true) {

		private val name: TextView = itemView.findViewById(R.id.name)
		private val loc: TextView = itemView.findViewById(R.id.loc)
		private val date: TextView = itemView.findViewById(R.id.date)
		private val place: TextView = itemView.findViewById(R.id.place)

		override fun bind(o: Any) {
			val data = o as OnlineTourStat

			val calendar = GregorianCalendar().apply { timeInMillis = data.tour.startTime }

			// tour.type starts at 1, hence the minus one, while loc_id is used directly as a
			// zero-based index into loc_names.
			name.text = name.resources.getStringArray(R.array.tour_names)[data.tour.type - 1]
			loc.text = loc.resources.getStringArray(R.array.loc_names)[data.tour.loc_id]
			// "%te %tB" gives the unpadded day of month and the full month name in the default
			// locale, for example "5 March".
			date.text = "%te %tB".format(calendar, calendar)
			// A place of -1 shows "-". Otherwise Russian gets no suffix, and for other languages 1
			// gives "st", 2 "nd", 3 "rd" and any other value "th".
			place.text = if (data.place == -1) "-" else place.context.getString(
				R.string.or_place, data.place,
				if (App.lang == "ru") "" else when (data.place) {
					1 -> "st"
					2 -> "nd"
					3 -> "rd"
					else -> "th"
				}
			)
		}

	}

}
