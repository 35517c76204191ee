/*
 * Shows one offline tour read from its JSON file and handles signing up for it or withdrawing from
 * it. loadInfo fills the header, conditions and prizes, and keeps the tour's location in loc,
 * which accept later uses to decide whether the player needs a location permit. Signing up is
 * stored in props.tourID before the base class's accept runs.
 */
package com.lorriza.truefishing

import android.view.View

import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.inventory.Tour
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.models.TourPrize.Companion.addPrize

class ActTourDescription : BaseActTourDescription() {
    var tour_id = 0
    var loc = 0

    override fun onPostCreate() {
        setContentView(R.layout.tour_descr, R.drawable.tour_topic)
        tour_id = intent.getIntExtra("tour_id", 0)
        if (!landscape) setTextSize(R.id.accept, R.id.decline)
    }

    override suspend fun loadInfo() {
        val tour = Tour.fromJSON(tour_id, "$filesDir/tours/")
        // A missing or unreadable tour file closes the screen.
        if (tour == null) {
            finish()
            return
        }
        loc = tour.loc
        tname.text = getTourType(this, tour.type)
        tloc.text = getLocation(this, loc)

        // The start time text is looked up by resource name: begin 3 reads the string
        // tour_start_3.
        val sb = StringBuilder("tour_start_")
        sb.append(tour.begin)
        ttime.text = HTML.getString(resources, sb.toString())

        setConditions(tcond, tour.type, tour.fish_id, tour.tweight)

        tprizes.text = ""
        tprizes.addPrize(tour.first, R.string.tour_first_place)
        tprizes.addPrize(tour.second, R.string.tour_second_place)
        tprizes.addPrize(tour.third, R.string.tour_third_place)
    }

    override fun accept(v: View?) {
        if (props.tourID == tour_id)
            showToast(R.string.tour_toast_already_signed_up)
        else if (props.tourID != -1 || props.onlineTour.id != -1L || props.clanTour.id != -1L)
            showToast(R.string.tour_toast_already_signed_up_other)
        else {
            // Below the location's required level, entry needs a permit with time left; a missing
            // permit file is created with time 0, which then blocks the signup.
            if (!props.checkLevel(loc)) {
                val jsonFile = "$filesDir/permits/$loc.json"
                val obj = Item.getJSON(jsonFile)
                var permit: Permit? = null

                if (obj != null) permit = Permit(
                    obj.optInt("id"),
                    obj.optInt("price"),
                    obj.optInt("time")
                )

                if (permit == null) {
                    permit = Permit(loc, Cards.prices[loc], 0)
                    permit.toJSON(jsonFile)
                }

                if (permit.time == 0) {
                    showToast(R.string.tour_loc_unavailable)
                    return
                }
            }
            props.tourID = tour_id
            super.accept(v)
        }
    }

    override fun cancel(v: View?) {
        // Withdrawing only interrupts the tour this screen shows; for any other tour the button
        // just closes the screen.
        if (props.tourID == tour_id) {
            interruptTour()
            super.cancel(v)
        } else finish()
    }
}
