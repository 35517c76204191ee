/*
 * Shows bait or lure items as list rows, each with a name, a property value and a picture. The
 * pictures are loaded once in init into imgs, which holds one entry per list position. insert adds
 * the new item's picture at the same index before the base class inserts the item. The list must
 * not be empty, since first() throws on an empty list; its first item's prop_add decides whether
 * every row is treated as a lure.
 */
package com.lorriza.truefishing.widget.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.util.AssetsHelperImpl

class BaitItemAdapter(context: Context, list: List<BaitItem>)
    : ArrayAdapter<BaitItem>(context, R.layout.bait_item, list) {

    private val grey = context.getColor(R.color.grey)
    private val green = context.getColor(R.color.green)
    // Lures show their property as a percentage
    private val lure = list.first().prop_add.endsWith('%')
    private val assets = AssetsHelperImpl.getInstance()
    /**
     * Indexed by the same positions as the adapter's items, so getView can read a row's picture by
     * pos.
     */
    val imgs: ArrayList<Bitmap?>

    init {
        imgs = ArrayList(list.size)
        for (baitid in list.map { it -> it.imgid })
            imgs.add(if (lure) assets.getLureImage(baitid) else assets.getBaitImage(baitid))
    }

    override fun getItemId(pos: Int): Long = getItem(pos).id.toLong()

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View? {
        // A recycled row is reused as it is; only a new row is inflated.
        val v = convertView ?:
                View.inflate(context, R.layout.bait_item, null)

        val name = v.findViewById<TextView>(R.id.name)
        val prop = v.findViewById<TextView>(R.id.prop)

        val item = getItem(pos)
        name.text = item.name
        // A prop of 0 shows as "1*" before the suffix: prop 0 with "%" gives "1*%", and prop 35
        // gives "35%".
        prop.text = (if (item.prop == 0) "1*" else item.prop.toString()) + item.prop_add

        var color = if (item.chosen) green else grey
        name.setTextColor(color)
        // For lures the property colour depends on the value: 45 is green, 30 is orange, and 20 is
        // red because the test is strictly greater than.
        if (lure)
            color = context.getColor(
                    when {
                        item.prop > 40 -> R.color.green
                        item.prop > 20 -> R.color.orange
                        else -> R.color.red
                    }
            )
        prop.setTextColor(color)

        val img = v.findViewById<ImageView>(R.id.img)
        img.setImageBitmap(imgs[pos])

        return v
    }

    override fun insert(bait: BaitItem?, index: Int) {
        // A null bait throws here, before imgs is changed.
        val img = requireNotNull(bait).imgid
        imgs.add(index,
            if (lure) assets.getLureImage(img)
            else assets.getBaitImage(img))
        // The picture goes in first because the base insert notifies the list, and the redraw
        // reads imgs[pos].
        super.insert(bait, index)
    }

}
