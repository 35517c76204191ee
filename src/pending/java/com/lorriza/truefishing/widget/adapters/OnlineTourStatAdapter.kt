package com.lorriza.truefishing.widget.adapters

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.util.JSONUtils
import com.lorriza.truefishing.web.WebEngine
import com.lorriza.truefishing.web.models.OnlineTourStat
import org.json.JSONObject
import java.util.GregorianCalendar

internal class OnlineTourStatAdapter(listener: OnItemClickListener<OnlineTourStat>) : RecyclerViewAdapter<OnlineTourStat>(listener) {

	/**
	 * The from offset is sent to the server to page through tours.
	 */
	override fun createLoadTask(from: Int): LoadInfoAsyncTask = LoadToursAsyncTask(from)

	inner class LoadToursAsyncTask(private val from: Int) : LoadInfoAsyncTask() {

		override fun doInBackground(): List<OnlineTourStat>? {
			val email = AuthHelper.getEmail()
			if (email != null) {
				val json = JSONObject().put("email", email).put("from", from)
				val response = WebEngine.getResponse("tours/stats/details", json)
				WebEngine.handle(response)
				// Null on failure or when no email is known; an empty array gives an empty list.
				val arr = response.asArray() ?: return null
				return if (JSONUtils.isEmpty(arr)) listOf() else (0 until arr.length()).map { OnlineTourStat(arr.optJSONObject(it)) }
			} else return null
		}

	}

	override fun createViewHolder(view: RecyclerView): ViewHolder = TourStatViewHolder(view)

	inner class TourStatViewHolder(view: RecyclerView) : ViewHolder(view, R.layout.ot_stat_item, true) {

		private val name: TextView = itemView.findViewById(R.id.name)
		private val loc: TextView = itemView.findViewById(R.id.loc)
		private val date: TextView = itemView.findViewById(R.id.date)
		private val place: TextView = itemView.findViewById(R.id.place)

		override fun bind(o: Any) {
			val data = o as OnlineTourStat

			val calendar = GregorianCalendar().apply { timeInMillis = data.tour.start_time }

			// tour.type starts at 1, hence the -1; loc indexes loc_names directly.
			name.text = name.resources.getStringArray(R.array.tour_names)[data.tour.type - 1]
			loc.text = loc.resources.getStringArray(R.array.loc_names)[data.tour.loc]
			// Day of month and full month name in the default locale, for example "5 March".
			date.text = "%te %tB".format(calendar, calendar)
			// Place -1 shows "-"; Russian gets no ordinal suffix, other languages get st, nd, rd
			// or th.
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
