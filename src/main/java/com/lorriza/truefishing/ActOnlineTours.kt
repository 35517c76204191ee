/*
 * Shows the player's online tours in a list and lets them open one or create a new one. The list
 * is filled by loadTours, which fetches tours from Auth for the id of props.onlineTour, and
 * getAdapter wraps the result in an OnlineTourAdapter. Both screens are started through launcher
 * with the current landscape flag. When either returns RESULT_OK, loadInfoAsync reloads the data.
 */
package com.lorriza.truefishing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.activity.result.ActivityResult

import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.OnlineTour
import com.lorriza.truefishing.widget.adapters.OnlineTourAdapter

import java.io.Serializable

class ActOnlineTours : BaseActTours() {

    @Suppress("UNCHECKED_CAST")
    override fun getAdapter(list: List<Any?>): ArrayAdapter<*> = OnlineTourAdapter(this, list as List<OnlineTour>)

    override suspend fun loadTours(): Serializable? = Auth.getTours(props.onlineTour.id)

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK)
            loadInfoAsync()
    }

    override fun onClick(view: View?) {
        with (props) {
            // Creating a tour is refused when tourID holds anything other than -1, or when the
            // online or clan tour already reports a registration.
            if (tourID != -1 || onlineTour.isRegistered() || clanTour.isRegistered())
                HTML.showLongToast(this@ActOnlineTours, getString(R.string.tour_toast_already_signed_up_other))
            else
                launcher?.launch(Intent(this@ActOnlineTours, ActOnlineTourCreate::class.java).putExtra("landscape", intent.getBooleanExtra("landscape", false)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registers the activity for results, so that screens started through launcher report
        // back to onActivityResult. Both click handlers call launcher with ?., so they do nothing
        // while it is null.
        registerForActivityResult(this)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The cast depends on the adapter built in getAdapter, which treats every list element as
        // an OnlineTour.
        val t = lv.adapter.getItem(position) as OnlineTour
        launcher?.launch(Intent(this, ActOnlineTourDescription::class.java).putExtra("id", t.id)
            .putExtra("landscape", intent.getBooleanExtra("landscape", false)))
    }

    override fun onPostCreate() {
        help_index = 7
        setContentView(R.layout.online_tours, R.drawable.online_tours_topic)
    }
}
