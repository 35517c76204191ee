/*
 * Fills shop rows with name, property and price. Colours depend on whether the item is a donate
 * item, whether it has an id, and, for rows without an id, how large the leading price number is.
 * A row whose prop is null shows only a red name.
 */
package com.lorriza.truefishing.widget.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.models.ShopItem

import java.util.ArrayList

class ShopItemAdapter(context: Activity, objects: ArrayList<ShopItem>, private val thin: Boolean) : ArrayAdapter<ShopItem>(context, R.layout.shop_item, objects) {

    private val activity = context
    val grey = context.getColor(R.color.grey)
    val blue = context.getColor(R.color.blue)
    val red = context.getColor(R.color.red)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.shop_item, null)
        // The thin background is set only on freshly inflated rows; recycled rows already have it,
        // because thin is fixed for the whole adapter.
        if (convertView == null && thin)
            view.findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.shop_item_thin)

        val tvName = view.findViewById<TextView>(R.id.name)
        val tvProp = view.findViewById<TextView>(R.id.prop)
        val tvPrice = view.findViewById<TextView>(R.id.price)

        val item = getItem(position)
        val id = item.id
        tvName.text = item.name

        val prop = item.prop
        if (prop == null) {
            tvName.setTextColor(red)
            tvProp.text = ""
            tvPrice.text = ""
        } else {
            tvProp.text = prop
            tvPrice.text = item.price

            // Donate items with an id are blue, donate items without one are red, and all others
            // are grey; the property reuses this colour, except that it is grey when id is null.
            var color = if (item.donate) {
                if (id != null) blue else red
            } else grey
            tvName.setTextColor(color)

            if (id == null) color = grey
            tvProp.setTextColor(color)

            // colour the price by the number before the first space
            if (id == null) {
                val priceStr = item.price.substringBefore(" ")
                // The price text must begin with an integer, otherwise toInt throws.
                val price = priceStr.toInt()

                // Above 40 is green, 21 to 40 orange, and 20 or less red, so 45 gives green, 30
                // orange and 20 red.
                tvPrice.setTextColor(activity.getColor(if (price > 40) R.color.green
                    else if (price > 20) R.color.orange else R.color.red))
            } else tvPrice.setTextColor(color)
        }

        return view
    }
}
