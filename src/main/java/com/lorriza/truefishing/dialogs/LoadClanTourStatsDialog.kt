/*
 * Shows the personal stats of the player's clan for one clan tournament, one line per catch: a
 * label, the formatted count, a chance and the time it happened.
 */
package com.lorriza.truefishing.dialogs

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.map
import com.lorriza.truefishing.web.Auth

import org.json.JSONArray

import java.text.DateFormat
import java.util.Date

class LoadClanTourStatsDialog(act: BaseActivity, val type: Int,
                              val tour_id: Long) : LoadTourResultsDialog(act, true) {
    override val loc_id: Int = act.props.clanTour.loc_id

    init {
        end_id = R.string.clan_personal_stats
    }

    /**
     * This call requires props.clan to be set.
     */
    override suspend fun getResults() = Auth.getStats(tour_id, act.props.clan!!.id)

    override fun fill(o: Any) {
        val stats = o as JSONArray
        // For types 2 to 5, no "pcs" unit is passed to formatCount.
        val count = if (type >= 2 && type < 6) null else act.getString(R.string.pcs)
        t.append(stats.map(1) { stat: JSONArray ->
            val time = Date((stat[0] as Double).toLong() * 1000)

            val chance1 = stat[1]
            val chance = if (chance1 is Double) "%.2f".format(chance1) else chance1

            "${stat[2]}: ${act.formatCount(stat[3], count)} (${act.getString(R.string.tour_stats_line, chance, DateFormat.getTimeInstance(3).format(time))})"
        }.joinToString("\n"))
    }

    override fun onDismiss() {}

    override fun show() {
        showDialog()
        super.show()
    }
}
