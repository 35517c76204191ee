/*
 * Lists the offline tours stored as files 0 to 2 under the tours folder and opens the description
 * screen for the tapped one. onClick opens online tours when the player is connected and otherwise
 * shows a toast.
 */
package com.lorriza.truefishing

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.collection.MutableIntList

import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.inventory.Tour
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.adapters.TourAdapter

class ActTours : BaseActList(), View.OnClickListener, AdapterView.OnItemClickListener {
    override fun onPostCreate() {
        help_index = 6
        setContentView(R.layout.tours, R.drawable.tour_topic)
        lv.onItemClickListener = this
    }

    override suspend fun loadInfo() {
        val li = ArrayList<Tour>(3)
        // ids keeps each loaded tour's file index parallel to li, so gaps are kept: with only
        // tours 0 and 2 present, ids is [0, 2].
        val ids = MutableIntList(3)
        val path = "$filesDir/tours/"

        for (i in 0 until 3) {
            val t = Tour.fromJSON(i, path)
            if (t != null) {
                li.add(t)
                ids.add(i)
            }
        }

        lv.adapter = TourAdapter(this, li, ids)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The row id is passed as tour_id, which ActTourDescription uses to load the file with
        // that number.
        startActivity(
            Intent(this, ActTourDescription::class.java)
                .putExtra("tour_id", id.toInt())
        )
    }

    override fun onClick(v: View) {
        if (AuthHelper.isConnected(this)) startActivity(Intent(this, ActOnlineTours::class.java))
        else HTML.showShortToast(this, getString(R.string.auth_unauthorized_toast))
    }
}
