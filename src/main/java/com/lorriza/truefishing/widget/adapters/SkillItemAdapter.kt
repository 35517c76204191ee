/*
 * Shows skill rows in the ot_item layout, putting name, percent with " %" and skill points out of
 * 5 into that layout's name, time and players views.
 */
package com.lorriza.truefishing.widget.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.models.SkillItem

/**
 * The Activity is kept as the context used to inflate rows.
 */
internal class SkillItemAdapter(private val context: Activity, list: ArrayList<SkillItem>) : ArrayAdapter<SkillItem>(context, R.layout.ot_item, list) {

	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		return (convertView ?: View.inflate(context, R.layout.ot_item, null)).apply {
			val item = getItem(position)

			findViewById<TextView>(R.id.name).text = item!!.name
			findViewById<TextView>(R.id.time).text = item.percent.toString() + " %"
			findViewById<TextView>(R.id.players).text = item.skill.points.toString() + " / 5"
		}
	}

}
