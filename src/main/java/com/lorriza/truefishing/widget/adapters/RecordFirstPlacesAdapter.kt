/*
 * Shows first-place records per fish, with a placeholder row when a fish has no record, and lets
 * callers loop over the records with for because the adapter is Iterable.
 */
package com.lorriza.truefishing.widget.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.web.models.Record

class RecordFirstPlacesAdapter(context: Context, resID: Int, objects: List<Record>) : ArrayAdapter<Record>(context, resID, objects), Iterable<Record> {

    /**
     * Positions at or past count give null instead of reaching the backing list.
     */
    override fun getItem(position: Int): Record? = if (position < count) super.getItem(position) else null
    /**
     * Walks positions 0 to count-1 by index, so count 3 yields positions 0, 1 and 2; count is read
     * on every hasNext, so items added during the loop are included.
     */
    override fun iterator() = object : Iterator<Record> {
        var i = 0
        override fun hasNext() = i < count
        override fun next() = getItem(i++)!!
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: View.inflate(context, R.layout.or_item, null)
        val o = getItem(position)!!
        val empty = o.isEmpty

        v.run {
            findViewById<TextView>(R.id.fish).text = o.fish
            // Exactly one of the placeholder and the record block is visible, so a recycled row
            // never shows both.
            findViewById<View>(R.id.no_record).setVisibility(if (empty) View.VISIBLE else View.GONE)
            findViewById<View>(R.id.ll).setVisibility(if (empty) View.GONE else View.VISIBLE)

            if (!empty) {
                findViewById<TextView>(R.id.nick).text = o.nick
                findViewById<TextView>(R.id.weight).text = Gameplay.getWeight(this@RecordFirstPlacesAdapter.context, o.weight)
            }
        }

        return v
    }
}
