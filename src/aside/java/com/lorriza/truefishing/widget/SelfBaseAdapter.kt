/*
 * Shows each ShopItem name in green or grey, choosing the rule from the adapter's type string. For
 * "enc" the donate flag decides. For other types the item is green when its id equals the engine's
 * add_quest ("add_fish") or del_quest ("del_fish"). Each row view's id is set to the item id.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.getColorInt
import com.lorriza.truefishing.widget.models.ShopItem

class SelfBaseAdapter(context: Context, items: List<ShopItem>, private val type: String) : ArrayAdapter<ShopItem>(context, R.layout.header, items) {

    private val grey = context.getColorInt(R.color.grey)
    private val green = context.getColorInt(R.color.green)
    /**
     * The add and delete quest ids are read from this engine on every getView, so a redraw picks
     * up a new selection.
     */
    private val props: GameEngine = GameEngine.getInstance()

    override fun getView(position: Int, orv: View?, parent: ViewGroup): View {
        val view = orv ?: View.inflate(context, R.layout.header, null)
        val text = view.findViewById(R.id.text) as TextView
        val item = getItem(position)!!
        text.text = item.name

        // The id must parse as an Int; it is used for the quest comparison and as the row view's
        // id.
        val id = item.id.toInt()
        val color: Int
        if (type == "enc") {
            color = if (item.donate) green else grey
        } else {
            // Highlight the fish currently chosen for the add/delete quest
            val selected = id == props.add_quest && type == "add_fish" || id == props.del_quest && type == "del_fish"
            color = if (selected) green else grey
        }
        text.setTextColor(color)
        // This replaces any id the inflated layout had.
        view.id = id

        return view
    }
}
