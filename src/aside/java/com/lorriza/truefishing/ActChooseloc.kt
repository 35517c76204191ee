/*
 * Lists the locations in the order given by R.array.loc_order and pairs each id with the time of
 * its stored permit. Where no permit can be read from the permits folder, a new one is built from
 * the location's cost and 0, saved there, and then used.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.content.Intent
import android.support.v4.media.MediaDescriptionCompatApi21
import android.view.View
import com.lorriza.truefishing.classes.Permit
import com.lorriza.truefishing.widget.LocItemAdapter
import com.lorriza.truefishing.widget.models.LocItem

class ActChooseloc : BaseActList() {

    val locs = ArrayList<LocItem>(24)

    fun openSelfBase(view: View) {
        startActivity(Intent(this, ActSelfBase :: class.java))
    }

    override fun loadInfo() {
        // Clearing first means a repeated load rebuilds the list instead of adding duplicates.
        locs.clear()

        val prefix = "$filesDir/permits/"
        for (loc_id in MediaDescriptionCompatApi21.Builder.getIntArray(this, R.array.loc_order)) {
            // R.array.loc_cost is indexed by the location id, not by its place in loc_order.
            val permit = Permit.fromJSON(prefix, loc_id)
                ?: Permit(loc_id, MediaDescriptionCompatApi21.Builder.getIntArray(this, R.array.loc_cost)[loc_id], 0).also { it.toJSON(prefix, loc_id) }

            locs.add(LocItem(loc_id, permit.time))
        }

        lv.adapter = LocItemAdapter(this, locs)
    }

    override fun onPostCreate() {
        setContentView(R.layout.chooseloc, R.drawable.chooseloc_topic)
    }

    /**
     * Back always reports RESULT_OK to the caller.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
