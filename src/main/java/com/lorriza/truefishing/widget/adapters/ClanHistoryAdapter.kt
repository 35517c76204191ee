/*
 * Lists the current clan's history as JSON entries, each with a date, a nickname and a note. The
 * RecyclerViewAdapter base drives the paging and calls loadInfo with an offset. That call fetches
 * the history page at that offset for the clan id captured when the adapter was built.
 */
package com.lorriza.truefishing.widget.adapters

import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleCoroutineScope

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.web.Auth

import org.json.JSONObject

import java.util.GregorianCalendar

class ClanHistoryAdapter(scope: LifecycleCoroutineScope, listener: OnItemClickListener
) : RecyclerViewAdapter(scope, listener) {

    /**
     * Throws when the adapter is created without a current clan.
     */
    private val clan_id = GameEngine.clan!!.id

    override fun createViewHolder(parent: ViewGroup) =
        EntryViewHolder(this, parent)

    override suspend fun loadInfo(offset: Int) =
        Auth.getJSONObjectList("clans/$clan_id/history/$offset")

    class EntryViewHolder(adapter: RecyclerViewAdapter, parent: ViewGroup)
        : ViewHolder(adapter, parent, R.layout.clan_history_item, false) {
        private val date = itemView.findViewById<TextView>(R.id.date)
        private val nick = itemView.findViewById<TextView>(R.id.nick)
        private val note = itemView.findViewById<TextView>(R.id.note)

        init {
            // Only the nickname is clickable, and its taps go to the holder's click handling.
            nick.setOnClickListener(this)
        }

        override fun bind(o: Any) {
            val item = o as JSONObject

            val date = GregorianCalendar()
            // A missing date gives 0, the epoch.
            date.timeInMillis = item.optLong("date")
            // Prints the day of the month, the full month name and the 24-hour time, such as "5
            // March, 14:07", in the default locale.
            this.date.text = String.format("%te %tB, %tR", date, date, date)

            nick.text = item.optString("nick")
            note.text = item.optString("note")
        }
    }

}
