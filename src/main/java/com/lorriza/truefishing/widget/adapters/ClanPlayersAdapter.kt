package com.lorriza.truefishing.widget.adapters

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleCoroutineScope

import com.lorriza.truefishing.ClanPlayersAdapterListener
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.dialogs.ProgressDialogTask
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.WebEngine

import org.json.JSONObject

/**
 * The clan's players (tab1), join requests (tab2) and history (tab3), paged from the server.
 * adapterType is the id of the tab shown; ActClanPlayers keeps the other tabs' items in players,
 * requests and history while it switches.
 */
class ClanPlayersAdapter(scope: LifecycleCoroutineScope, listener: OnItemClickListener) : RecyclerViewAdapter(scope, listener) {

    /**
     * Read once at construction, so a clan must be set beforehand or this throws.
     */
    val clan = GameEngine.clan!!

    var adapterType = R.id.tab1

    val players = ArrayList<Any?>()
    val requests = ArrayList<Any?>()
    val history = ArrayList<Any?>()

    // Each tab has its own row kind, so a holder of one tab is not recycled for another.
    override fun getItemViewType(position: Int) = if (list[position] == null) -1 else adapterType

    override fun createViewHolder(parent: ViewGroup): ViewHolder = when (adapterType) {
        R.id.tab3 -> ClanHistoryAdapter.EntryViewHolder(this, parent)
        // The creator changes the roles of the players.
        R.id.tab1 -> if (clan.isCreator) CreatorPlayerViewHolder(this, parent) else PlayerViewHolder(this, parent)
        else -> PlayerViewHolder(this, parent)
    }

    /**
     * A page shorter than 30 entries is the last one: count is then the whole size.
     */
    override suspend fun loadInfo(offset: Int) = Auth.getJSONObjectList(when (adapterType) {
        R.id.tab1 -> "clans/${clan.id}/players/$offset"
        R.id.tab2 -> "clans/${clan.id}/requests/$offset"
        else -> "clans/${clan.id}/history/$offset"
    })?.apply { if (size < 30) count = offset + size }

    /**
     * Shows kept items of a tab again; false when there are none, so that the tab is loaded anew.
     * complete: the items are the whole list, so no further page is loaded.
     */
    fun addItems(items: List<Any?>, complete: Boolean): Boolean {
        if (items.isEmpty()) return false
        list.addAll(items)
        if (complete) count = items.size
        notifyItemRangeInserted(0, items.size)
        return true
    }

    /**
     * A player or request row on the fish sale layout: the nick, the level and the role.
     */
    open class PlayerViewHolder(adapter: RecyclerViewAdapter, parent: ViewGroup)
        : ViewHolder(adapter, parent, R.layout.fish_sale_item, true) {
        private val nick = itemView.findViewById<TextView>(R.id.name)
        private val level = itemView.findViewById<TextView>(R.id.weight)
        private val role = itemView.findViewById<TextView>(R.id.price)

        override fun bind(o: Any) {
            val item = o as JSONObject
            nick.text = item.optString("nick")
            level.text = item.optInt("level").toString()
            // A missing role falls back to "user", so the key becomes "clan_user".
            role.text = HTML.getString(role.resources, "clan_" + item.optString("role", "user"))
        }
    }

    /**
     * The creator's player row: a long click offers the roles deputy and user for any player
     * but the creator.
     */
    class CreatorPlayerViewHolder(private val adapter: ClanPlayersAdapter, parent: ViewGroup)
        : PlayerViewHolder(adapter, parent), View.OnLongClickListener {

        init {
            itemView.setOnLongClickListener(this)
        }

        private val item get() = adapter.list[bindingAdapterPosition] as JSONObject

        override fun onLongClick(v: View): Boolean {
            val item = item
            val role = item.optString("role", "user")
            if (role == "creator") return false
            val context = v.context
            AlertDialog.Builder(context)
                .setTitle(item.optString("nick"))
                .setItems(arrayOf(context.getString(R.string.clan_deputy), context.getString(R.string.clan_user)),
                    ClanPlayersAdapterListener(this, role))
                .show()
            return true
        }

        /**
         * Sends the player's new role; once the server takes it, the row shows it.
         */
        inner class EditRoleDialog(private val role: String)
            : ProgressDialogTask<Boolean>(itemView.context, R.string.please_wait, R.string.sending_request) {
            private val item = this@CreatorPlayerViewHolder.item

            override suspend fun doInBackground(): Boolean = WebEngine.isOK(WebEngine.getResponse("clans/players/role",
                JSONObject().put("nick", item.optString("nick")).put("role", role)))

            override fun onPostExecute(result: Boolean) {
                if (!result) return
                item.put("role", role)
                val position = adapter.list.indexOf(item)
                if (position != -1) adapter.notifyItemChanged(position)
            }
        }
    }
}
