/*
 * Builds rows for a mixed list of FishItem entries, where each item's money field selects the row
 * kind. HELP rows show a single coloured text, while ITEM rows show a name and a property line.
 * Text size and background images depend on the hosting activity and the thin flag. remove and
 * setCount change the backing list in place and refresh the views.
 */
package com.lorriza.truefishing.widget

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.models.FishItem

class MiscItemAdapter(val context: BaseActivity, val items: MutableList<FishItem>, val thin: Boolean) : BaseAdapter() {
	/**
	 * A non-tablet ActInventory uses loc_text_size and an ActLocation uses permit_text_size. Any
	 * other host gives 0, which keeps the layout's own text size.
	 */
	private val text_size =
		if (context is ActInventory && !context.tablet) context.resources.getDimension(R.dimen.loc_text_size)
		else if (context is ActLocation) context.resources.getDimension(R.dimen.permit_text_size)
		else 0f

	companion object {
		const val HELP = 0
		const val ITEM = 1
	}

	override fun getCount() = items.size

	override fun getItem(position: Int) = items[position]

	/**
	 * The id is the row kind (HELP or ITEM), so it is shared by many items and is not unique.
	 */
	override fun getItemId(position: Int) = items[position].money.toLong()

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		val item = items[position]
		// convertView is never reused, and a fresh row is inflated on every call. This means a row
		// of the other kind is never handed back for reuse.
		val view = View.inflate(context, when (item.money) {
			HELP -> R.layout.help_item
			ITEM -> R.layout.misc_item
			else -> 0
		}, null)

		if (item.money == HELP) {
			if (thin) view.findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.header)

			val text: TextView = view.findViewById(R.id.text)
			if (text_size > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size)

			text.text = item.name

			// HELP items must carry a donateID, because the !! throws otherwise.
			val id = item.donateID!!
			// The id suffix picks the colour: an id ending in "silver" is silver, exactly "active"
			// is green, and anything unmatched is grey.
			text.setTextColor(context.getColor(when {
				id.endsWith("bronze") -> R.color.bronze
				id.endsWith("silver") -> R.color.silver
				id.endsWith("gold") -> R.color.gold
				id == "active" -> R.color.green
				else -> R.color.grey
			}))
		}

		if (item.money == ITEM) {
			if (thin) {
				// The host's orientation_changed flag picks the landscape version of the thin
				// background.
				val drawable = if (context.orientation_changed) R.drawable.misc_item_thin_land else R.drawable.misc_item_thin
				view.findViewById<ImageView>(R.id.img_back).setImageResource(drawable)
			}

			val name: TextView = view.findViewById(R.id.name)
			val prop: TextView = view.findViewById(R.id.prop)

			name.text = item.name
			prop.text = item.prop

			if (text_size > 0) {
				name.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size)
				prop.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size)
			}
		}

		return view
	}

	fun remove(position: Int) {
		// The position must be in range, and the list redraws after the removal.
		items.removeAt(position)
		notifyDataSetChanged()
	}

	fun setCount(position: Int, count: Int) {
		val item = items[position]
		// A StringIndexOutOfBoundsException during formatting is swallowed, leaving the name
		// unchanged and the list not refreshed.
		try {
			// Any earlier " (" part is cut off first, so repeated calls replace the count instead
			// of stacking. For example, "Bait (3)" with a count of 5 passes "Bait" and 5 to
			// misc_name.
			item.name = context.getString(R.string.misc_name, item.name.substringBefore(" ("), count)
			notifyDataSetChanged()
		} catch (ignored: StringIndexOutOfBoundsException) {
		}
	}
}
