/*
 * Lists Firestore news documents, showing each one's title, type and day-and-month date. Items
 * dated after a timestamp stored in the "settings" preferences are drawn green and the rest grey.
 * That threshold is read once, when the adapter is built, so a later change to it shows only in a
 * new adapter.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorriza.truefishing.R
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot

import java.util.Locale

class NewsAdapter(context: Context, news: QuerySnapshot) : ArrayAdapter<QueryDocumentSnapshot>(context, R.layout.or_all_item, news.toList()) {
	/**
	 * Compared with each item's date in epoch milliseconds. When the key is absent it is 0, so
	 * every dated item then shows green.
	 */
	private val last_news = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("last_news", 0)
	private val grey = context.getColorInt(R.color.grey)
	private val green = context.getColorInt(R.color.green)

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		// Reuses the recycled row when one is given. The nick, place and weight views of
		// or_all_item are repurposed for title, type and date.
		val view = convertView ?: View.inflate(context, R.layout.or_all_item, null)
		val news = getItem(position)!!
		val title: TextView = view.findViewById(R.id.nick)
		val type: TextView = view.findViewById(R.id.place)
		val date: TextView = view.findViewById(R.id.weight)

		title.text = news.getString("title")
		type.text = news.getString("type")
		// The !! throws if a document has no "date" field.
		val tp = news.getDate("date")!!
		// %te gives the unpadded day of the month and %tB the full month name in the default
		// locale, e.g. "5 March".
		date.text = String.format(Locale.getDefault(), "%te %tB", tp, tp)

		// Only dates strictly later than last_news are green, so an item dated exactly at the
		// threshold stays grey.
		val color = if (tp.time > last_news) green else grey
		title.setTextColor(color)
		type.setTextColor(color)
		date.setTextColor(color)

		return view
	}
}
