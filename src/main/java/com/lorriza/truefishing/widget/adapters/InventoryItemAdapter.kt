/*
 * Shows inventory items as shop-style rows with a name, a property and a third column. On the
 * "prikorm" tab of ActInventory that column holds a percentage, which depends on the item name. On
 * every other screen it shows the item's state, coloured by the item's sost. When onDragListener
 * is set, each row also takes that listener and carries its item as its tag.
 */
package com.lorriza.truefishing.widget.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Zipper

import com.lorriza.truefishing.widget.InventoryItemAdapter.Companion.getStateColor

class InventoryItemAdapter(private val act: BaseActivity, list: List<InventoryItem>)
    : ArrayAdapter<InventoryItem>(act, R.layout.shop_item, list) {

    private val grey = act.getColor(R.color.grey)
    private val universal: String
    private val ugmp: String
    private val locs: Array<String>?
    private val prikorm = act is ActInventory && act.selectedTab == "prikorm"
    var onDragListener: ActInventory? = null

    init {
        if (prikorm) {
            // On the prikorm tab, the name at index 11 of prikorm_names and the ugmp string are
            // the names that get the 25 % label.
            universal = act.resources.getStringArray(R.array.prikorm_names)[11]
            ugmp = act.resources.getString(R.string.ugmp)
            locs = act.resources.getStringArray(R.array.loc_names)
        } else {
            universal = ""
            ugmp = ""
            locs = null
        }
    }

    /**
     * Throws instead of returning null for a position that holds no item.
     */
    override fun getItem(pos: Int) = super.getItem(pos)!!

    override fun getItemId(pos: Int) = getItem(pos).id.toLong()

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View? {
        val v = convertView ?: act.layoutInflater.inflate(R.layout.shop_item, null)

        // Only a newly inflated row gets the thin background; recycled rows already have it.
        if (convertView == null && act.landscape)
            v.findViewById<ImageView>(R.id.img_back)
                .setImageResource(R.drawable.shop_item_thin)

        val name = v.findViewById<TextView>(R.id.name)
        val prop = v.findViewById<TextView>(R.id.prop)
        val price = v.findViewById<TextView>(R.id.price)

        val item = getItem(pos)
        // On prikorm, quoted names get the gmp prefix; elsewhere a " *" marks items that have
        // extra_props.
        name.text =
            (if (prikorm && item.name.startsWith('"')) act.getString(R.string.gmp) + item.name
                else if (item.extra_props.isEmpty()) item.name else item.name + " *")
        prop.text = "${item.prop}${item.prop_add}"
        price.text = (
            if (prikorm)
                if (item.name == universal || item.name == ugmp) "25 %"
                else {
                    val loc =
                        if (item.name.length >= 2 && item.name.startsWith("\"") && item.name.endsWith("\""))
                            item.name.substring(1, item.name.length - 1)
                        else item.name
                    // locs is non-null here because it is only loaded when prikorm is true.
                    if (locs!!.contains(loc)) "20 %" else "15 %"
                }
            else Zipper.getItemState(act, item)
        )

        name.setTextColor(grey)
        prop.setTextColor(grey)
        price.setTextColor(if (prikorm) grey else getStateColor(act, item.sost))

        // Copied to a local val so that the null check applies to the mutable property.
        val dragListener = onDragListener
        if (dragListener != null) {
            v.setOnDragListener(dragListener)
            // The item is stored as the tag so that the drag listener can tell which item the row
            // holds.
            v.tag = item
        }

        return v
    }

}
