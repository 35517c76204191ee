/*
 * Feeds a RecyclerView with online tour results held in the public mutable list. Rows of view type
 * 0 show the tour name, location, date and the player's place. Rows of type 1 inflate a progress
 * bar and bind nothing. onClick, overridden from ClickableViewHolder, passes the stat at the
 * holder's current position to the listener.
 */
package com.lorriza.truefishing.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.models.OnlineTourStat

import java.util.GregorianCalendar

class OnlineTourStatAdapter(private val listener: OnStatClickListener):
		RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	/**
	 * Callers fill this list directly, and changing it does not notify the RecyclerView by itself.
	 */
	val list = mutableListOf<OnlineTourStat?>()

	override fun getItemCount() = list.size

	// A null entry stands for the loading indicator row
	override fun getItemViewType(position: Int) = if (list[position] != null) 0 else 1

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// Progress rows have nothing to bind, so only result holders are handled. The !! relies on
		// view type 0 being created only for non-null entries.
		if (holder is OnlineTourStatViewHolder) {
			val o = list[position]!!
			holder.bind(holder.itemView, o)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		return if (viewType == 0) {
			val view = inflater.inflate(R.layout.ot_stat_item, parent,false)
			OnlineTourStatViewHolder(view)
		} else {
			val view = inflater.inflate(R.layout.progressbar, parent,false)
			ProgressViewHolder(view)
		}
	}

	inner class OnlineTourStatViewHolder(view: View): ClickableViewHolder(view) {
		override fun bind(view: View, o: Any) {
			val stat = o as OnlineTourStat
			val cal = GregorianCalendar()
			cal.setTimeInMillis(stat.tour.start_time)
			val context = view.context
			val name: TextView = view.findViewById(R.id.name)
			// Tour type 1 maps to the first entry of tour_names, and loc is a zero-based index
			// into loc_names.
			name.text = context.resources.getStringArray(R.array.tour_names)[stat.tour.type-1]
			val loc: TextView = view.findViewById(R.id.loc)
			loc.text = context.resources.getStringArray(R.array.loc_names)[stat.tour.loc]
			val date: TextView = view.findViewById(R.id.date)
			// The same calendar fills both format arguments of date_day_month.
			date.text = context.getString(R.string.date_day_month, cal, cal)
			val place: TextView = view.findViewById(R.id.place)
			// A place of -1 shows as a dash. Any other value goes through the shared ordinal
			// formatter in RecordAllPlacesAdapter.
			place.text = if (stat.place == -1) "-"
				else RecordAllPlacesAdapter.getPlace(context, stat.place)
		}

		override fun onClick(view: View) {
			// Returns without calling the listener when the tapped position holds a null loading
			// entry.
			val stat = list[adapterPosition] ?: return
			listener.onClick(stat)
		}
	}

	class ProgressViewHolder(view: View): RecyclerView.ViewHolder(view)

	interface OnStatClickListener {
		fun onClick(stat: OnlineTourStat)
	}
}
