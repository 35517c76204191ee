/*
 * Renders shop rows with name, prop and price text. The colours come from three facts about each
 * ShopItem: whether prop is null, the donate flag, and whether id is null.
 */
package com.lorriza.truefishing.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.getColorInt
import com.lorriza.truefishing.widget.models.ShopItem

class ShopItemAdapter(private val context: Activity, items: List<ShopItem>, private val thin: Boolean) :
        ArrayAdapter<ShopItem>(context, R.layout.shop_item, items) {

    private val grey = context.getColorInt(R.color.grey)
    private val blue = context.getColorInt(R.color.blue)
    private val red = context.getColorInt(R.color.red)

    override fun getView(position: Int, orv: View?, parent: ViewGroup): View {
        val view = orv ?: View.inflate(context, R.layout.shop_item, null)
        // The thin flag is fixed for the whole adapter, so every recycled row already carries the
        // same background.
        if (thin) (view.findViewById(R.id.img_back) as ImageView).setImageResource(R.drawable.shop_item_thin)

        val name = view.findViewById(R.id.name) as TextView
        val prop = view.findViewById(R.id.prop) as TextView
        val price = view.findViewById(R.id.price) as TextView
        val item = getItem(position)!!
        val color: Int

        name.text = item.name
        // A row with no prop shows only its name, in red, with blank prop and price, and skips the
        // colouring below.
        if (item.prop == null) {
            name.setTextColor(red)
            prop.text = ""
            price.text = ""
            return view
        }

        prop.text = item.prop
        price.text = item.price

        // Donate items are red when id is null and blue otherwise; every non-donate item is grey.
        color = if (item.donate) {
            if (item.id == null) red else blue
        } else
            grey
        name.setTextColor(color)

        // Items with a null id keep their prop grey even when the name is red.
        prop.setTextColor(if (item.id == null) grey else color)

        if (item.id == null) {
            // Colour the price by its leading number
            val pricei = item.price.substringBefore(" ").toInt()
            price.setTextColor(context.getColorInt(when {
                pricei > 40 -> R.color.green
                pricei > 20 -> R.color.orange
                else -> R.color.red
            }))
        } else
            price.setTextColor(color)

        return view
    }
}
