/*
 * Fills each sale-list row with a fish's name, weight and price, and tints all three texts by the
 * fish's type; a recycled row view is reused when given, otherwise the sale-item layout is
 * inflated.
 */
package com.lorriza.truefishing.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.models.FishSaleItem
import com.lorriza.truefishing.widget.models.FishType

class FishSaleItemAdapter(@JvmField val context: Activity, items: List<FishSaleItem>) : ArrayAdapter<FishSaleItem>(context, R.layout.fish_sale_item, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: View.inflate(context, R.layout.fish_sale_item, null)
        val nm = v.findViewById<TextView>(R.id.name)
        val w = v.findViewById<TextView>(R.id.weight)
        val pr = v.findViewById<TextView>(R.id.price)

        // The item is non-null-asserted, so position must lie within the list passed to the
        // constructor.
        val si = getItem(position)!!
        nm.text = si.fish.name
        w.text = GameEngine.getWeight(context, si.fish.weight)
        // Bait prices get a trailing asterisk before being formatted into the price string, e.g.
        // bait priced 40 shows as "40*".
        pr.text = context.getString(R.string.r, si.price.toString() + if (si.type == FishType.BAIT) "*" else "")

        // This when is used as a value with no else branch, so a new FishType value will not
        // compile until it gets a colour here.
        val clr = context.getColorInt(when (si.type) {
            FishType.BAIT -> R.color.blue
            FishType.COMMON -> R.color.green
            FishType.TROPHY, FishType.SPEC -> R.color.grey
        })
        nm.setTextColor(clr)
        w.setTextColor(clr)
        pr.setTextColor(clr)
        return v
    }
}
