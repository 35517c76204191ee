package com.lorriza.truefishing.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.OBBHelper
import com.lorriza.truefishing.widget.models.TrophyItem
import kotlinx.android.synthetic.main.trophy_item.view.*

class TrophyItemAdapter(act: Activity, private val fishes: List<TrophyItem>) : RecyclerView.Adapter<TrophyItemAdapter.ViewHolder>() {
	private val obb = OBBHelper.getInstance()
	private val inflater: LayoutInflater = act.layoutInflater

	override fun getItemCount(): Int = fishes.size

	// Each row shows the weight string formatted through R.string.weight and the image looked up
	// by fish id. The name is not displayed.
	override fun onBindViewHolder(vh: ViewHolder, i: Int) {
		val v = vh.itemView
		val fish = fishes[i]
		v.title.text = v.context.getString(R.string.weight, fish.weight)
		v.img.setImageBitmap(obb.getFishImage(fish.id))
	}

	override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
		// attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
		// only so its layout params apply.
		val view = inflater.inflate(R.layout.trophy_item, parent, false)
		return ViewHolder(view)
	}

	class ViewHolder(item: View) : RecyclerView.ViewHolder(item)
}
