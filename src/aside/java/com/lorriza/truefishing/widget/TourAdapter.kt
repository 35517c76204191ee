/*
 * Lists Tour items, showing a tour type name and a location name from string arrays. The row is
 * green when its id matches the engine's tour id. A parallel ids list supplies each row's id;
 * clear() empties it together with the tours.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Tour
import com.lorriza.truefishing.util.getColorInt
import com.lorriza.truefishing.util.getStringArray

/**
 * ids[i] must be the id of the tour at position i; getItemId and getView both index it by
 * position.
 */
class TourAdapter(context: Context, tours: List<Tour>, private val ids: ArrayList<Int>) : ArrayAdapter<Tour>(context, R.layout.fish_prices_item, tours) {

    private val names = context.getStringArray(R.array.tour_names)
    private val locs = context.getStringArray(R.array.loc_names)
    private val grey = context.getColorInt(R.color.grey)
    private val green = context.getColorInt(R.color.green)
    /**
     * The current tour id is read once at construction, so a later change shows only in a new
     * adapter.
     */
    private val tour_id = GameEngine.getInstance().tourID

    override fun clear() {
        super.clear()
        ids.clear()
    }

    override fun getItemId(position: Int): Long = ids[position].toLong()

    override fun getView(position: Int, orv: View?, parent: ViewGroup): View {
        val view = orv ?: View.inflate(context, R.layout.fish_prices_item, null)
        val tour = getItem(position)!!
        val name = view.findViewById(R.id.name) as TextView
        val price = view.findViewById(R.id.price) as TextView
        // tour.type is 1-based, so type 1 maps to names[0]; tour.loc indexes locs directly from 0.
        name.text = names[tour.type - 1]
        price.text = locs[tour.loc]

        // Name and location share one colour, green only for the tour whose id equals the current
        // tour id.
        val color = if (ids[position] == tour_id) green else grey
        name.setTextColor(color)
        price.setTextColor(color)

        return view
    }
}
