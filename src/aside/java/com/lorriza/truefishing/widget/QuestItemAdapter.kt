/*
 * Shows quest items as a status image beside a coloured name. ArrayAdapter's own row handling
 * fills in the text first, and this adapter then adds the icon and colour.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.getColorInt
import com.lorriza.truefishing.widget.models.QuestItem

class QuestItemAdapter(context: Context, items: List<QuestItem>): ArrayAdapter<QuestItem>(context, R.layout.quest_item, R.id.name, items) {
    private val grey = context.getColorInt(R.color.grey)
    private val green = context.getColorInt(R.color.green)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // super.getView inflates or reuses quest_item and sets R.id.name to the item's toString().
        val view = super.getView(position, convertView, parent)
        val item = getItem(position)!!
        val status: ImageView = view.findViewById(R.id.status)
        // item.status is used as a drawable resource id.
        status.setImageResource(item.status)
        val name: TextView = view.findViewById(R.id.name)
        // Positive ids are grey, while zero or negative ids are green.
        name.setTextColor(if (item.id > 0) grey else green)
        return view
    }
}
