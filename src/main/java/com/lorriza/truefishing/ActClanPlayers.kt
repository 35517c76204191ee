/*
 * Shows a clan's members on a landscape screen with three tabs that share one adapter. A tab click
 * saves the current tab's rows into that tab's list on the adapter and empties the view. It then
 * refills the view from that saved list or, failing that, calls loadNext(0). Startup opens the
 * first tab the same way.
 */
package com.lorriza.truefishing

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.databinding.ClanPlayersBinding
import com.lorriza.truefishing.dialogs.UserProfileDialog
import com.lorriza.truefishing.widget.adapters.ClanPlayersAdapter
import com.lorriza.truefishing.widget.adapters.RecyclerViewAdapter
import org.json.JSONObject

class ActClanPlayers : BaseActivity(), View.OnClickListener, RecyclerViewAdapter.OnItemClickListener {
	override val landscape = true

	lateinit var binding: ClanPlayersBinding

	private val adapter = ClanPlayersAdapter(lifecycleScope, this)

	override fun onClick(v: View) {
		val id = v.id
		if (binding.activeTab != id) {
			binding.activeTab = id
			with(adapter) {
				// Keep the items of the current tab before switching
				if (count > -1) {
					when (adapterType) {
						R.id.tab1 -> {
							players.clear()
							players.addAll(list)
						}
						R.id.tab2 -> {
							requests.clear()
							requests.addAll(list)
						}
						R.id.tab3 -> {
							history.clear()
							history.addAll(list)
						}
					}
				}
				// A count of -1 marks the list as unloaded, and the saving step above runs only
				// while count is above -1.
				count = -1
				val size = list.size
				list.clear()
				notifyItemRangeRemoved(0, size)
				adapterType = id
				val restored = when (id) {
					// Saved members are reused only when their number equals the clan's player
					// count, so 18 saved rows for a clan of 20 forces a fresh load.
					R.id.tab1 -> players.size == clan.players && addItems(players, true)
					R.id.tab2 -> addItems(requests, true)
					R.id.tab3 -> addItems(history, false)
					else -> false
				}
				if (!restored) loadNext(0)
			}
		}
	}

	override fun onItemClick(item: Any) {
		UserProfileDialog(this, (item as JSONObject).optString("nick")).show()
	}

	override fun onPostCreate() {
		setContentView(R.layout.clan_players, 0)
		binding = ClanPlayersBinding.bind(findViewById(R.id.ll))
		binding.clan = props.clan
		adapter.setup(binding.rv)
		for (tab in arrayOf(binding.tab1, binding.tab2, binding.tab3)) tab.setOnClickListener(this)

		// Going through onClick fills the first tab by the same path as a user tap.
		binding.tab1.callOnClick()
	}
}
