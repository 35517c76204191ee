/*
 * Loads the standings of the current online tournament and shows them, either in a shareable popup
 * on the location screen or in a plain dialog. fill writes the tournament header, then one line
 * per entrant with the result formatted by tournament type. When the tournament has ended, fill
 * also keeps the player's own row and awards that row's prize. show chooses the window, closes out
 * an ended tournament, and only then lets the base class start loading. The kept row is read again
 * by logResults when the popup is dismissed.
 */
package com.lorriza.truefishing.dialogs

import android.view.View
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.OnlineTourResult
import com.lorriza.truefishing.web.models.OnlineTourResults
import com.lorriza.truefishing.web.models.TourPrize
import com.lorriza.truefishing.widget.OnlineTourResultsPopupWindow

/**
 * Отображает результаты онлайн-турниров, выдачу призов
 */
class LoadOnlineTourResultsDialog(activity: BaseActivity, end: Boolean) : LoadTourResultsDialog(activity, end) {
    /**
     * Both values are captured at construction, before show calls end() on the tournament.
     */
    private val tour_id: Long = act.props.onlineTour.id
    override val loc_id: Int = act.props.onlineTour.loc_id

    /**
     * Set only when end is true and a row's nick equals the player's online nick; if several rows
     * match, the last one wins.
     */
    private var my_result: OnlineTourResult? = null

    override suspend fun getResults() = Auth.getResults(act.props, tour_id)

    override fun fill(o: Any) {
        // A result of any other type throws ClassCastException here.
        val data = o as OnlineTourResults
        appendInfo(o)

        for (res in data.results) {
            val r = res.result
            // Types 1, 6, 8 and 9 print a pluralised fish count, and type 7 prints the raw number.
            // Every other type is printed as a weight, and type 5 adds the tour_diff suffix.
            val result = when (data.bb_pos) {
                1 -> HTML.getQuantity(act, R.plurals.fishes, r.toInt())
                6, 8, 9 -> HTML.getQuantity(act, R.plurals.fishes, r.toInt())
                7 -> r.toString()
                else -> {
                    var str = Gameplay.getWeight(act, r.toInt())
                    if (data.bb_pos == 5) str += act.getString(R.string.tour_diff) //fish_weight_exact
                    str
                }
            }
            append(act.getString(R.string.tour_online_place, res.place, res.nick, result))
            if (end && res.nick == act.props.online_nick)
                my_result = res
        }

        // Runs only when the player's own row was found: the popup gets its share button and
        // details, then the player's place and prize are appended below the standings.
        my_result?.let {
            (pw as? OnlineTourResultsPopupWindow)?.let { window ->
                view.findViewById<View>(R.id.share).visibility = View.VISIBLE

                window.tourtype = data.bb_pos
                // Type 6 has no target fish, matching the null fish in appendInfo.
                if (window.tourtype != 6)
                    window.fish = Gameplay.getFishNameByID(data.vtable_start)
                // The location name is set only when the tournament was held somewhere other than
                // the player's current location.
                if (loc_id != act.props.locID)
                    window.location = act.resources.getStringArray(R.array.loc_names)[loc_id]
                window.result = my_result
            }

            val props = act.props
            t.append(act.getString(R.string.tour_place, Gameplay.getPlace(act, it.place)))
            // A prize adds its text, grants cards and recalculates experience; a first place also
            // runs an achievement check.
            it.prize?.apply {
                TourPrize.addPrize(t, this, R.string.tour_prize_money_exp)
                Cards.getPrize(act, this, props)
                props.recalcExp(true)
                if (it.place == 1)
                    AchievementsHandler.check(act, 35, 39, -1, true)
            }
        }
    }

    override fun show() {
        // The popup is used only for an ended tournament on the location screen; everything else
        // gets a dialog.
        if (end && act is ActLocation) {
            val pw = OnlineTourResultsPopupWindow(act)
            pw.actions = R.array.share_actions_chat
            showPopupWindow(pw)
        } else showDialog()

        // The ended tournament is closed, its fish loader is cleared and dropped, and the
        // online-tours control becomes visible again.
        if (end) {
            act.props.onlineTour.end()
            if (act is ActLocation) {
                act.tourFishesLoader?.clear()
                act.tourFishesLoader = null
                act.binding.onlineTours.visibility = View.VISIBLE
            }
        }
        // This must come after showPopupWindow or showDialog, because the base show looks up the
        // text view inside view.
        super.show()
    }

    override fun logResults(sb: StringBuilder) {
        // Nothing beyond the heading is logged if the player's row was not found.
        my_result?.let {
            sb.append(act.getString(R.string.tour_place, Gameplay.getPlace(act, it.place)))
                    .also { sb ->
                        it.prize?.apply {
                            sb.append("<br/>")
                            TourPrize.append(this, act.resources, R.string.tour_prize_money_exp) { s -> sb.append(s) }
                        }
                    }
        }
    }
}
