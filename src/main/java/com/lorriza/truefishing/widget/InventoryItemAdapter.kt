/*
 * Renders inventory rows showing a name, a property value and a right-hand text, in one of two
 * modes fixed at construction. When the host ActInventory's selected tab is "prikorm", the
 * right-hand text is a percentage chosen from the item name and every text is grey. Otherwise it
 * shows the item's state from Zipper, coloured through getStateColor. The thin flag switches the
 * row background.
 */
package com.lorriza.truefishing.widget

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.getStringArray

class InventoryItemAdapter(@JvmField val context: Activity, items: List<InventoryItem>, var thin: Boolean)
    : ArrayAdapter<InventoryItem>(context, R.layout.shop_item, items) {
    val grey: Int = context.getColor(R.color.grey)
    /**
     * The mode is read once, so a different tab needs a new adapter.
     */
    val prikorm = (context as? ActInventory)?.selectedTab == "prikorm"
    val universal = if (prikorm) context.getStringArray(R.array.prikorm_names)[11] else ""
    val ugmp = if (prikorm) context.getString(R.string.ugmp) else ""
    val locs = if (prikorm) context.getStringArray(R.array.loc_names) else null

    /**
     * Row ids are the InventoryItem ids.
     */
    override fun getItemId(position: Int): Long = getItem(position)!!.id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: View.inflate(context, R.layout.shop_item, null)
        if (thin)
            v.findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.shop_item_thin)
        val nm = v.findViewById<TextView>(R.id.name)
        val prop = v.findViewById<TextView>(R.id.prop)
        val pr = v.findViewById<TextView>(R.id.price)

        val ii = getItem(position)!!
        nm.text = when {
            // In prikorm mode, quoted names are wrapped with the gmp string. Otherwise, items with
            // extra props get a trailing " *".
            prikorm && ii.name.startsWith('"') -> context.getString(R.string.gmp, ii.name)
            ii.extra_props.isNotEmpty() -> ii.name + " *"
            else -> ii.name
        }
        prop.text = ii.prop.toString() + ii.prop_add
        pr.text = when {
            !prikorm -> Zipper.getItemState(context, ii)
            // The universal item and ugmp give 25 %. Any other name has its quotes stripped, then
            // gives 20 % if it matches a location name and 15 % if not.
            ii.name == universal || ii.name == ugmp -> "25 %"
            else -> {
                val n = ii.name.removeSurrounding("\"")
                // locs is non-null here because this branch runs only in prikorm mode.
                if (locs!!.contains(n)) "20 %" else "15 %"
            }
        }

        nm.setTextColor(grey)
        prop.setTextColor(grey)
        pr.setTextColor(if (prikorm) grey else getStateColor(context, ii.sost))
        return v
    }

    companion object {
        @JvmStatic
        fun getStateColor(context: Context, state: Double): Int = context.getColor(when {
            state.toInt() > 40 -> R.color.green
            state.toInt() > 20 -> R.color.orange
            else -> R.color.red
        })
    }
}
