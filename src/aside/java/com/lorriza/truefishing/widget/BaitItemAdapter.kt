/*
 * Shows bait or lure items with a name, a property value and an image, colouring both texts green
 * for the chosen item and grey otherwise. Bitmaps are loaded up front from OBBHelper into a list
 * kept parallel to the adapter's items, so getView reads an image by position and insert adds the
 * image at the same index.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.BaitItem
import com.lorriza.truefishing.util.OBBHelper

class BaitItemAdapter(context: Context, items: MutableList<BaitItem>): ArrayAdapter<BaitItem>(context, R.layout.bait_item, items) {
    private val grey = context.getColorInt(R.color.grey)
    private val green = context.getColorInt(R.color.green)

    /**
     * The first item's prop_add decides lure versus bait images for the whole initial list, so an
     * empty list makes first() throw.
     */
    private val imgs = items.first().prop_add.endsWith('%').let { isLure ->
        ArrayList<Bitmap>(items.size).apply {
            val obb = OBBHelper.getInstance()
            for (bait in items) with (bait.imgid) { add(if (isLure) obb.getLureImage(this) else obb.getBaitImage(this)) }
        }
    }

    override fun getItemId(position: Int) = getItem(position)!!.id.toLong()

    override fun getView(pos: Int, view: View?, parent: ViewGroup): View {
        val v = view ?: View.inflate(context, R.layout.bait_item, null)

        val name = v.findViewById<TextView>(R.id.name)
        val prop = v.findViewById<TextView>(R.id.prop)
        val bait = getItem(pos)!!

        name.text = bait.name
        // A prop of 0 is shown as "1*"; for example prop 3 with prop_add "%" shows "3%", and prop
        // 0 with "%" shows "1*%".
        prop.text = "${if (bait.prop == 0) "1*" else bait.prop}${bait.prop_add}"

        val color = if (bait.chosen) green else grey
        name.setTextColor(color)
        prop.setTextColor(color)

        v.findViewById<ImageView>(R.id.img).setImageBitmap(imgs[pos])

        return v
    }

    /**
     * The image goes in before super.insert so imgs already matches the new position when the list
     * redraws.
     */
    override fun insert(bait: BaitItem?, pos: Int) {
        requireNotNull(bait).run {
            val obb = OBBHelper.getInstance()
            imgs.add(pos, if (prop_add.endsWith('%')) obb.getLureImage(imgid) else obb.getBaitImage(imgid))
        }
        super.insert(bait, pos)
    }
}
