/*
 * Fills fish price list rows with each item's name and price, colored by trophy or donation status
 * and shrunk to 12 on some layouts. Each row's tag holds the item's money value. The layout's
 * original text sizes are captured from a newly inflated row and applied again to every row, so a
 * recycled row that was shrunk before starts from the full size.
 */
package com.lorriza.truefishing.widget

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.models.FishItem

@Suppress("DEPRECATION")
class FishItemAdapter(private val context: BaseActivity, items: List<FishItem>) :
    ArrayAdapter<FishItem>(context, R.layout.fish_prices_item, items) {
    private val smallText = context is ActInventory && !context.tablet
    private var nameSize = 0f
    private var sumSize = 0f

    /**
     * Uses the item's own id as the row id; the !! throws if the position has no item.
     */
    override fun getItemId(position: Int): Long = getItem(position)!!.id.toLong()

    override fun getView(position: Int, cv: View?, parent: ViewGroup): View {
        val v = cv ?: View.inflate(context, R.layout.fish_prices_item, null)
        val bean = getItem(position)!!
        v.tag = bean.money

        val name = v.findViewById<TextView>(R.id.name)
        val sum = v.findViewById<TextView>(R.id.price)
        // Sizes are read only from a new inflation, so they are layout defaults and never a
        // recycled row's 12-unit size.
        if (cv == null) {
            nameSize = name.textSize
            sumSize = sum.textSize
        }
        // These are pixel sizes, while the shrink lines below use setter units that Android treats
        // as scaled pixels.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize)
        sum.setTextSize(TypedValue.COMPLEX_UNIT_PX, sumSize)

        name.text = bean.name
        sum.text = bean.prop

        if (bean.trophy || bean.valuable_trophy) {
            val clr = context.getColor(when {
                bean.valuable_trophy -> R.color.blue
                else -> R.color.green
            })
            name.setTextColor(clr)
            sum.setTextColor(clr)
            if (smallText) {
                name.textSize = 12f
                sum.textSize = 12f
            }
        } else {
            val clr: Int
            // A donateID holding the literal text "null" counts as no donation. It goes to the
            // grey branch, which shrinks it on any non-tablet.
            if (bean.donateID.isNotEmpty() && bean.donateID != "null") {
                clr = context.getColor(R.color.blue)
                if (!context.tablet) {
                    name.textSize = 12f
                    sum.textSize = 12f
                }
            } else {
                clr = context.getColor(R.color.grey)
                if (smallText || (!context.tablet && (bean.donateID == "null"))) {
                    name.textSize = 12f
                    sum.textSize = 12f
                }
            }
            name.setTextColor(clr)
            sum.setTextColor(clr)
        }
        return v
    }
}
