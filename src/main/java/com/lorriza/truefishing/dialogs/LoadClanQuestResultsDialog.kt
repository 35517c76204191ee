/*
 * Shows a clan quest's results, either while the quest runs or after it has ended, in a dialog or,
 * at the end on the location screen, in a popup. Auth.getResults supplies a ClanQuestResults, and
 * fill turns it into text: location, quest type, time left, fish progress and each player's share.
 * At the end, fill also grants tickets to the player whose nick matches props.online_nick, and
 * show ends the shared clan quest. A neutral button, disabled until fill runs, opens a table of
 * each player's catch per fish.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.Button
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import com.lorriza.truefishing.ActClanQuestDescription
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.ActQuestDescription
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.ClanQuest
import com.lorriza.truefishing.web.models.ClanQuestResult
import com.lorriza.truefishing.web.models.ClanQuestResults
import com.lorriza.truefishing.widget.TourResultsPopupWindow

class LoadClanQuestResultsDialog(act: BaseActivity, end: Boolean) : LoadTourResultsDialog(act, end) {
    /**
     * Set only when the quest has ended and a result's nick equals props.online_nick; the ticket
     * prize depends on it.
     */
    private var my_result: ClanQuestResult? = null
    /**
     * Filled by fill; showQuestStatsDialog returns early while this is still null.
     */
    private var results: List<ClanQuestResult>? = null
    /**
     * Exists only in the dialog path (showDialog), so it stays null when the popup is used and the
     * safe calls skip it.
     */
    private var btn: Button? = null
    /**
     * Ticket text left by fill and reused by logResults; it stays empty when no tickets were
     * granted.
     */
    private var tickets: String = ""

    /**
     * A separate ClanQuest filled from props.clanQuest at construction; fill and the stats table
     * read quest data from it rather than from props.
     */
    private val quest = ClanQuest(true).apply { copyFrom(act.props.clanQuest) }

    override val loc_id = act.props.clanQuest.loc_id

    init {
        end_id = R.string.clan_quest_ended
    }

    override suspend fun getResults() = Auth.getResults(quest, end)

    override fun fill(o: Any) {
        val quest_results = o as ClanQuestResults
        results = quest_results.results
        btn?.isEnabled = true

        // A loc_id of -1 means there is no location to show.
        if (loc_id != -1)
            append(getLocation(if (end) R.string.clan_quest_loc_gone else R.string.clan_quest_loc_now))

        val type = quest.type
        append(ActClanQuestDescription.getQuestType(act, type))
        val props = act.props

        // Example: with 100 minutes left, min is 100 and h is 1, so the line reads the hour string
        // for 1 followed by the minute string for 40.
        if (!end) {
            // A clan quest lasts 3 hours from its start
            val left = quest.startTime + 10_800_000L - System.currentTimeMillis()
            val min = left / 60_000
            val h = min / 60
            var time = act.getString(R.string.min, min - h * 60)

            if (h > 0)
                time = act.getString(R.string.h, h) + " " + time
            append(act.getString(R.string.clan_quest_time_left, time))
        }

        // The returned flag decides between the prize branch and the failure message below.
        val fished = with(ActClanQuestDescription) { t.setResults(quest, quest_results.fishes) }
        append(act.getString(R.string.players))

        for (res in results!!) {
            append("%s (%.2f %%)".format(res.nick, res.percent))

            // The player's own result is looked for only at the end, so a running quest never
            // grants tickets.
            if (end && res.nick == props.online_nick)
                my_result = res
        }

        if (fished) {
            val result = my_result

            // Tickets require a fished quest, a share of at least 3 percent and membership in a
            // clan; the count comes from the clan for this quest type.
            if (result != null && result.percent >= 3 && props.clan != null) {
                val count = props.clan!!.getTickets(type)
                props.tickets += count
                tickets = HTML.getQuantity(act, R.plurals.tickets, count)
                t.append(act.getString(R.string.tour_prize))
                t.append(tickets)
            }
        } else if (end)
            t.append(act.getString(R.string.clan_quest_failed))
    }

    override fun logResults(builder: StringBuilder) {
        // Adds the prize line only when fill granted tickets.
        if (tickets.isNotEmpty())
            builder.append(act.getString(R.string.tour_prize)).append(tickets).append("<br/>\n")
    }

    /**
     * The positive button keeps the base behaviour; the neutral button opens the stats table.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == AlertDialog.BUTTON_POSITIVE)
            super.onClick(dialog, which)
        else
            showQuestStatsDialog()
    }

    override fun showDialog(b: AlertDialog.Builder) {
        val dialog = b.setNeutralButton(R.string.clan_personal_stats, this).show()
        btn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        // Enabled again by fill once results exist, so the stats table never opens without data.
        btn?.isEnabled = false
    }

    override fun show() {
        // The clan quest is ended only after the results are shown, and only in the end case.
        if (end) {
            if (act is ActLocation)
                showPopupWindow(ClanQuestResultsPopupWindow(this))
            else
                showDialog()

            act.props.clanQuest.end()
        } else
            showDialog()
        super.show()
    }

    fun showQuestStatsDialog() {
        val results = results ?: return
        // A quest has one to three fish; the columns of the missing ones stay empty.
        val names = ActQuestDescription.getNames(quest.fish_ids.joinToString()) ?: return

        val view = act.layoutInflater.inflate(R.layout.clan_quest_results, null)
        val table = view.findViewById<TableLayout>(R.id.table_layout)
        table.findViewById<TextView>(R.id.fish1).text = names[0]
        table.findViewById<TextView>(R.id.fish2).text = names.getOrNull(1)
        table.findViewById<TextView>(R.id.fish3).text = names.getOrNull(2)

        val ctw = ContextThemeWrapper(table.context, R.style.ClanQuestTableTextView)
        val params = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)

        results.forEach {
            // A weight sum of 4 gives the nick and up to three fish columns one equal share each,
            // through the shared weight-1 params.
            val row = TableRow(table.context).apply { weightSum = 4f }

            val name = TextView(ctw).apply { layoutParams = params }
            name.text = it.nick
            row.addView(name)

            it.fishes.forEach {
                val fish = TextView(ContextThemeWrapper(act, R.style.ClanQuestTableTextView_Centered))
                fish.layoutParams = params
                // Quest type 2 shows weights; every other type shows counts in pieces.
                fish.text = if (quest.type == 2) Gameplay.getWeight(act, it) else
                    act.formatCount(it, act.getString(R.string.pcs))
                row.addView(fish)
            }
            table.addView(row)
        }

        val b = AlertDialog.Builder(act).setTitle(R.string.clan_personal_stats)
        b.setView(view).setPositiveButton("OK", null).show()
    }

    private class ClanQuestResultsPopupWindow(dialog: LoadClanQuestResultsDialog)
                                          : TourResultsPopupWindow(dialog.act as ActLocation, true) {
        private val dialog: LoadClanQuestResultsDialog = dialog

        init {
            title.setText(R.string.clan_quest_ended)
        }

        /**
         * Returns an empty share text and a title resource of 0 for clan quests.
         */
        override fun getShareText(place: Int) = ""

        override fun getShareTitleResourceID() = 0

        override fun showStatsDialog() {
            dialog.showQuestStatsDialog()
        }
    }
}
