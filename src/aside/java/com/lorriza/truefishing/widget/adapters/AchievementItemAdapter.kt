/*
 * Shows quest items as achievement rows. The base ArrayAdapter inflates achievement_item and
 * writes each item's text into R.id.name, and getView then sets R.id.img to the OBBHelper bitmap
 * that matches the item's status.
 */
package com.lorriza.truefishing.widget.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.OBBHelper
import com.lorriza.truefishing.widget.models.QuestItem

internal class AchievementItemAdapter(context: Context, list: ArrayList<QuestItem>) : ArrayAdapter<QuestItem>(context, R.layout.achievement_item, R.id.name, list) {

	private val obb = OBBHelper.getInstance()

	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		// The inflated or recycled row comes from the superclass, so only the image is set here.
		return super.getView(position, convertView, parent).also {
			val item = getItem(position)
			it.findViewById<ImageView>(R.id.img)
				.setImageBitmap(obb.getAchievementImage(item!!.status))
		}
	}

}
