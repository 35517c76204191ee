/*
 * Pages through either the clan rating or the online tournament stats, depending on classId, and
 * can replace the rating with search results. loadInfo fetches each page from Auth for the base
 * adapter. For the rating, a short page fixes count, which ends the paging. search empties the
 * list, shows the loading state, and fills the list with one page of results; it sets
 * disableLoading so that the base class loads no more pages.
 */
package com.lorriza.truefishing.widget.adapters

import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleCoroutineScope

import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.HTML.showShortToast
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.ClanItem

// classId 0 lists the clan rating, any other value the online tournament stats
class ClanItemAdapter(scope: LifecycleCoroutineScope, listener: RecyclerViewAdapter.OnItemClickListener, private val classId: Byte
) : RecyclerViewAdapter(scope, listener) {

    override fun createViewHolder(parent: ViewGroup) =
        when (classId.toInt()) {
            0 -> ClanItemViewHolder(this, parent)
            else -> OnlineTourStatAdapter.TourStatViewHolder(this, parent)
        }

    override suspend fun loadInfo(offset: Int) =
        when (classId.toInt()) {
            // A page shorter than 30 entries is the last one
            0 -> Auth.rating(offset)?.apply { if (size < 30) count = offset + size }
            else -> Auth.getStats(offset)
        }

    /**
     * Replaces the list with the clans found for query. The results come as one page, so no
     * further page is loaded after a search.
     */
    suspend fun search(query: String) {
        disableLoading = true
        val size = list.size
        list.clear()
        // The removal is announced before the loading row appears, so the positions stay
        // consistent.
        notifyItemRangeRemoved(0, size)
        setLoading(true)
        val items = Auth.search(query)
        setLoading(false)
        // A null result means the request failed: the list stays empty and a toast is shown.
        if (items != null) {
            list.addAll(items)
            count = items.size
            notifyItemRangeInserted(0, items.size)
        } else showShortToast(App.INSTANCE.applicationContext, R.string.request_error)
    }

    class ClanItemViewHolder(adapter: ClanItemAdapter, parent: ViewGroup)
        : ViewHolder(adapter, parent, R.layout.clan_item, true) {
        private val name = itemView.findViewById<TextView>(R.id.name)
        private val clan_tag = itemView.findViewById<TextView>(R.id.clan_tag)
        private val players = itemView.findViewById<TextView>(R.id.players)
        private val elo = itemView.findViewById<TextView>(R.id.elo)

        /**
         * Read once, when the holder is created; when the player has no clan the name colour is
         * not changed.
         */
        private val tag = GameEngine.clan?.tag
        private val grey = parent.resources.getColor(R.color.grey)
        private val red = parent.resources.getColor(R.color.red)
        private val green = parent.resources.getColor(R.color.green)

        override fun bind(o: Any) {
            val item = o as ClanItem

            name.text = item.name
            clan_tag.text = item.tag
            players.text = "${item.players} / ${item.max_players}"
            elo.text = item.elo.toString()

            // Closed clans show their player count in red.
            players.setTextColor(if (item.closed) red else grey)
            // The player's own clan is shown by a green name.
            if (tag != null) name.setTextColor(if (item.tag == tag) green else grey)
        }
    }

}
