/*
 * Shows quest shop rows with a name, the count left and a price in tokens. A recycled row is
 * reused instead of being inflated again.
 */
package com.lorriza.truefishing.widget.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.models.QuestShopItem

internal class QuestShopItemAdapter(context: Context, list: ArrayList<QuestShopItem>) : ArrayAdapter<QuestShopItem>(context, R.layout.quest_shop_item, list) {

	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		return (convertView ?: View.inflate(context, R.layout.quest_shop_item, null)).apply {
			val item = getItem(position)

			// A total of -1 shows "-"; otherwise the count is total minus got, so a total of 10
			// with 3 got gives "7" followed by the pcs string.
			val got = if (item!!.total == -1) "-" else
				(item.total - item.got).toString() + context.getString(R.string.pcs)

			findViewById<TextView>(R.id.name).text = item.name
			findViewById<TextView>(R.id.count).text = got
			findViewById<TextView>(R.id.price).text = context.getString(R.string.tokens, item.price)
		}
	}

}
