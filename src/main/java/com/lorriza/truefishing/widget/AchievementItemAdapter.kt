/*
 * Lists achievements, letting ArrayAdapter fill the text view from each item and then setting the
 * image by the item's status through OBBHelper.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.OBBHelper
import com.lorriza.truefishing.widget.models.QuestItem

// 2131230949 is the id of the text view inside achievement_item
class AchievementItemAdapter(context: Context, items: MutableList<QuestItem>)
    : ArrayAdapter<QuestItem>(context, R.layout.achievement_item, 2131230949, items) {
    private val obb = OBBHelper.getInstance()

    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        // ArrayAdapter reuses convertView or inflates achievement_item and writes the item's
        // toString into the text view given by the id.
        val view = super.getView(i, convertView, parent)

        val img = view.findViewById<ImageView>(R.id.img)
        // The status value alone chooses which achievement bitmap appears.
        img.setImageBitmap(obb.getAchievImage(getItem(i)!!.status))

        return view
    }
}
