/*
 * Fills a list with one row per Record, showing the fish name and either a "no record" placeholder
 * or the holder's nick and formatted weight. The adapter can also be iterated directly over its
 * items through getIterator.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.models.Record
import com.lorriza.truefishing.util.getIterator

/**
 * The backing list starts with an initial capacity of 100 but grows past it as items are added.
 */
class RecordFirstPlacesAdapter(context: Context) : ArrayAdapter<Record>(context, R.layout.or_item, ArrayList(100)), Iterable<Record> {

    override fun getView(position: Int, orv: View?, parent: ViewGroup): View {
        // A recycled row is reused and all of its fields are set again below.
        val view = orv ?: View.inflate(context, R.layout.or_item, null)
        val rec = getItem(position)!!

        (view.findViewById(R.id.fish) as TextView).text = rec.fish
        (view.findViewById(R.id.no_record) as View).visibility = if (rec.isEmpty) View.VISIBLE else View.GONE
        (view.findViewById(R.id.ll) as View).visibility = if (rec.isEmpty) View.GONE else View.VISIBLE

        // Nick and weight are only written for filled records; an empty record leaves its hidden
        // container untouched.
        if (!rec.isEmpty) {
            (view.findViewById(R.id.nick) as TextView).text = rec.nick
            (view.findViewById(R.id.weight) as TextView).text = GameEngine.getWeight(view.context, rec.weight)
        }

        return view
    }

    override fun iterator(): Iterator<Record> = getIterator()

    override fun getItem(position: Int): Record? {
        // A position at or past count gives null instead of an exception from the underlying list.
        return if (position < count) super.getItem(position) else null
    }
}
