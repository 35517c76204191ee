/*
 * RecyclerView adapter that shows one trophy per row from the list it is given. onCreateViewHolder
 * inflates trophy_item and caches its title and image views. onBindViewHolder then fills them, so
 * the row count always follows the list size.
 */
package com.lorriza.truefishing.widget.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.widget.models.TrophyItem

class TrophyItemAdapter(private val fishes: List<TrophyItem>) : RecyclerView.Adapter<TrophyItemAdapter.ViewHolder>() {
	/**
	 * The asset helper is fetched once and reused on every bind.
	 */
	private val obb = AssetsHelperImpl.getInstance()

	override fun getItemCount(): Int = fishes.size

	// Each row shows the weight after the R.string.weight label and the image looked up by fish
	// id. The name is not displayed.
	override fun onBindViewHolder(vh: ViewHolder, i: Int) {
		val fish = fishes[i]
		// The weight string is joined straight onto the label with nothing added between them.
		vh.title.text = vh.itemView.context.getString(R.string.weight) + fish.weight
		vh.img.setImageBitmap(obb.getFishImage(fish.id))
	}

	override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
		// attachToRoot is false because RecyclerView attaches the row itself.
		val view = LayoutInflater.from(parent.context).inflate(R.layout.trophy_item, parent, false)
		return ViewHolder(view)
	}

	class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
		val title: TextView = item.findViewById(R.id.title)
		val img: ImageView = item.findViewById(R.id.img)
	}
}
