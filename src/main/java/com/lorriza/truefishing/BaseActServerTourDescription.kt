/*
 * Narrows the server description to tours: the tour is loaded by the id extra, stored in tour and
 * used as the start-time source, and the messages are fixed to tour strings. Until loadTour
 * succeeds, getStartTime returns null, so loadServerTime shows nothing.
 */
package com.lorriza.truefishing

import android.content.res.Resources
import android.widget.TextView
import com.lorriza.truefishing.web.models.BaseTour

abstract class BaseActServerTourDescription : BaseActServerDescription() {

    protected lateinit var trodtype: TextView
    protected lateinit var tnumber: TextView
    var tour: BaseTour? = null

    abstract suspend fun loadTour(id: Long): Result<BaseTour>

    final override val startTimeMessage = R.string.tour_start_at

    final override val serverBeginTimeMessage = R.string.tour_online_server_begin_time

    protected open fun checkTourRegistration(tourId: Long): Boolean {
        // A missing tour counts as cancelled only if it is the one the clan tour or the clan is
        // registered in. Then that registration is cleared and true suppresses the generic load
        // error.
        if (props.clanTour.id != tourId && props.clan?.tour_id != tourId)
            return false
        props.clanTour.end()
        props.clan?.tour_id = -1L
        showToast(R.string.error_tour_cancelled)
        return true
    }

    protected fun fillInfo(tour: BaseTour) {
        tname.text = getTourType(this, tour.type)
        tloc.text = getLocation(this, tour.loc_id)
        trodtype.text = getRodType(this, tour.rodtype)
        setConditions(tcond, tour.type, tour.fish_id, tour.tweight)
        // Type 9 conditions also get the weight range of the fish at that location.
        if (tour.type == 9)
            tcond.append(getWeightRange(this, tour.loc_id, tour.fish_id, tour.tweight))
        setStartTime(tour.startTime)
    }

    protected suspend fun loadTour(): BaseTour? {
        // A missing extra gives id 0, which is passed on to loadTour unchanged.
        val id = intent.getLongExtra("id", 0)
        val res = loadTour(id)
        if (res.isSuccess)
            tour = res.getOrNull()
        res.exceptionOrNull()?.let {
            if (!(it is Resources.NotFoundException && checkTourRegistration(id)))
                showToast(R.string.tour_online_loadinfo_error)
        }
        // On failure tour keeps its earlier value, while this returns null.
        return res.getOrNull() ?: return null
    }

    final override fun getStartTime(): Long? = tour?.startTime

    final override fun setContentView(layoutResID: Int, desc: Int) {
        super.setContentView(layoutResID, desc)
        trodtype = findViewById(R.id.rod_type); tnumber = findViewById(R.id.number)
    }
}
