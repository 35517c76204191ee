/*
 * Shows the quest prize shop and lets the player spend quest tokens on a prize. onPostCreate loads
 * the token balance from the "quests" preferences and opens prizes.db, copying it from assets on
 * first use. updateList then fills the list from the database, so db and shopTokens must be set
 * first. A click on an affordable prize opens a confirmation dialog whose Yes button is handled by
 * ActQuestShopClickListener.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.query
import com.lorriza.truefishing.widget.models.QuestShopItem
import java.util.ArrayList

class ActQuestShop: BaseActList(), AdapterView.OnItemClickListener {
	override val landscape = true

	var shopTokens = 0
	lateinit var sp: SharedPreferences
	/** Opened in onPostCreate and closed in onDestroy; ActQuestShopClickListener counts prizes in it. */
	lateinit var db: SQLiteDatabase

	override suspend fun loadInfo() = updateList()

	fun updateList() {
		findViewById<TextView>(R.id.tokens).text = HTML.getQuantity(this, R.plurals.tokens, shopTokens)

		val col = "names_${App.lang}"
		// Only prizes that are still in stock (or unlimited) are listed
		val items = db.query("prizes", null, "got < total or total == -1", null, null, null)?.use { cur ->
			ArrayList<QuestShopItem>(cur.count).apply {
				// The do-while reads the current row before advancing, so the cursor must already
				// be on its first row. Columns 0, 3, 4 and 5 are read by position, and the name
				// column is chosen by App.lang.
				do add(QuestShopItem(cur.getInt(0), cur.getString(cur.getColumnIndex(col)), cur.getInt(3), cur.getInt(4), cur.getInt(5)))
				while (cur.moveToNext())
			}
		}

		// A null cursor leaves the previous adapter in place.
		if (items == null) return
		lv.adapter = ArrayAdapter(this, R.layout.quest_shop_item, R.id.name, items)
	}

	override fun onItemClick(parent: AdapterView<*>, v: View, position: Int, id: Long) {
		val item = parent.getItemAtPosition(position) as QuestShopItem

		// Equal is enough: with a price of 5 and 5 tokens the dialog still opens.
		if (item.price > shopTokens) {
			HTML.showShortToast(this, getString(R.string.quest_no_tokens), false)
			return
		}

		AlertDialog.Builder(this)
			.setTitle(R.string.quest_shop_title)
			.setMessage(getString(R.string.quest_shop_message, item.price, item.name))
			.setPositiveButton(R.string.yes, ActQuestShopClickListener(this, item))
			.setNegativeButton(R.string.no, null)
			.show()
	}

	override fun onPostCreate() {
		help_type = "quest_word"
		help_index = 0

		setContentView(R.layout.quest_shop, R.drawable.shop_topic)
		lv.onItemClickListener = this
		sp = getSharedPreferences("quests", Context.MODE_PRIVATE)
		// The stored balance, 0 if absent, is copied into shopTokens and written back so the key
		// exists afterwards.
		sp.edit().putInt("tokens", sp.getInt("tokens", 0).also { shopTokens = it }).apply()

		if (!getDatabasePath("prizes.db").exists()) {
			DBHelper.copyDBfromAssets(this, "prizes.db", null)
		}
		// If no database is returned, the activity finishes with db uninitialized, which is why
		// onDestroy checks isInitialized.
		db = DBHelper(this, "prizes.db", 1).writableDatabase ?: return finish()
	}

	override fun onDestroy() {
		if (::db.isInitialized) db.close()
		super.onDestroy()
	}
}
