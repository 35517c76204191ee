/*
 * Lists encyclopedia entries by name and colours each one green or grey, based on type and on the
 * current quest ids in GameEngine.
 */
package com.lorriza.truefishing.widget.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorriza.truefishing.ActEncyclopedia
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.models.ShopItem

import java.util.ArrayList

/**
 * type picks the colouring. "enc" greens donate items, while "add_fish" and "remove_fish" green the
 * item whose id equals the matching GameEngine quest. Everything else is grey.
 */
class SelfBaseAdapter(encyclopedia: ActEncyclopedia, list: ArrayList<ShopItem>, private val type: String) : ArrayAdapter<ShopItem>(encyclopedia, R.layout.header, list) {

    /**
     * Quest ids are read on every getView, so a changed quest shows once the list redraws.
     */
    private val props = GameEngine
    val grey = encyclopedia.getColor(R.color.grey)
    val green = encyclopedia.getColor(R.color.green)

    /**
     * The item's own id doubles as the row id.
     */
    override fun getItemId(position: Int) = getItem(position).id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: View.inflate(context, R.layout.header, null)
        val tv = v.findViewById<TextView>(R.id.text)
        val item = getItem(position)
        tv.setText(item.name)

        var color = grey

        if (type == "enc") {
            if (item.donate) color = green
        } else {
            // The id is converted with toInt before it is compared against the quest ids.
            val id = item.id.toInt()

            if (type == "add_fish" && id == props.add_quest) color = green
            else if (type == "remove_fish" && id == props.del_quest) color = green
        }

        tv.setTextColor(color)

        return v
    }
}
