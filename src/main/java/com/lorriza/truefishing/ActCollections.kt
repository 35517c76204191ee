/*
 * Shows the collection cards of one tab in a RecyclerView and offers to trade cards for prizes.
 * Choosing a tab in CollectionsTabSwitcher calls onTabChanged, which clears the kept position and
 * has loadCards read that tab's id range from collections.db into CardItems for a CardItemAdapter.
 * exchange confirms a trade in a dialog whose Yes button runs ShopClickListener2.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.widget.CollectionsTabSwitcher
import com.lorriza.truefishing.widget.CollectionsTabSwitcher.OnTabChangedListener
import com.lorriza.truefishing.widget.StartSnapHelper
import com.lorriza.truefishing.widget.adapters.CardItemAdapter
import com.lorriza.truefishing.widget.models.CardItem

class ActCollections : BaseActivity(), OnDismissListener, OnTabChangedListener {
    lateinit var rv: RecyclerView
    var selectedTab = ""
    var selected = -1

	override fun onPostCreate() {
		help_index = 15
		setContentView(R.layout.collections, R.drawable.collections_topic)

		rv = findViewById(R.id.rv)
		rv.setHasFixedSize(true)

		// Landscape uses StartSnapHelper and portrait LinearSnapHelper, so scrolling settles on a
		// card.
		val snapHelper = if (landscape) StartSnapHelper() else LinearSnapHelper()
		snapHelper.attachToRecyclerView(rv)

		findViewById<CollectionsTabSwitcher>(R.id.tabs).setListener(this)
	}

	override fun onTabChanged(tab: String) {
		// Choosing the tab already shown does nothing, so the list is not reloaded and keeps its
		// position.
		if (tab == selectedTab) return
		selected = -1
		selectedTab = tab
		loadCards()
	}
	
	fun loadCards() {
		val db = DBHelper(this, "collections.db", 1).writableDatabase
		if (db != null) {
			val table = "collections"
			val cols = arrayOf("id", "number")
			// Bronze takes ids below 21, silver 21 to 35 inclusive and gold above 35; any other
			// tab asks only for id 0.
			val selection = when (selectedTab) {
				"bronze" -> "id < 21"
				"silver" -> "id BETWEEN 21 AND 35"
				"gold" -> "id > 35"
				else -> "id = 0"
			}
			val list = DB.query(db, table, cols, selection)?.use {
				val list = ArrayList<CardItem>(it.count)
				// The do-while reads the row the cursor is on before calling moveToNext, so the
				// first row is read without a move.
				do {
					list.add(CardItem(selectedTab, it.getInt(0), it.getInt(1)))
				} while (it.moveToNext())
				list
			}
			db.close()
			
			if (list != null) {
				rv.adapter = CardItemAdapter(list, landscape, this)
				if (selected != -1) rv.scrollToPosition(selected)
			}
		}
	}

    /**
     * Asks to confirm exchanging the card's copies for the prize named title (an entry of
     * card_exchange_items); ShopClickListener2 then makes the exchange.
     */
    fun exchange(card: CardItem, title: String) {
        // indexOf gives -1 when title is not an entry of card_exchange_items.
        val which = resources.getStringArray(R.array.card_exchange_items).indexOf(title)
        AlertDialog.Builder(this).apply {
            setTitle(R.string.card_exchange_title)
            setMessage(getString(R.string.card_exchange_message, title))
            setPositiveButton(R.string.yes, ShopClickListener2(this@ActCollections, card, title, which, 1))
            setNeutralButton(android.R.string.cancel, null)
        }.show()
    }

    var dialog_opened = false

	override fun onDismiss(di: DialogInterface) {
		dialog_opened = false
	}

	companion object {
		/**
		 * Gives 5 for bronze, 3 for silver, 2 for gold and 0 for any other tab.
		 */
		@JvmStatic
		fun getExchangeCount(tab: String): Int {
			when (tab) {
				"bronze" -> return 5
				"silver" -> return 3
				"gold" -> return 2
			}
			return 0
		}
	}
}
