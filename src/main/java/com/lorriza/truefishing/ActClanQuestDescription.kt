/*
 * Fills a clan quest's description screen from props.clanQuest: loadInfo writes the type name,
 * location, per-fish conditions, start time and ticket prize, then calls loadPlayers. Before the
 * start time, getPlayers returns the registered names. After it, getPlayers fetches results,
 * rewrites the condition text with progress through setResults and returns players with their
 * percentages. accept and cancel check the quest's accepted flag and its ended or active state
 * before calling register or showRegUnregDialog.
 */
package com.lorriza.truefishing

import android.content.Context
import android.view.View
import android.widget.TextView

import com.lorriza.truefishing.dialogs.InventoryRestoreDialog
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.ClanQuest

class ActClanQuestDescription : BaseActServerDescription() {

    /**
     * getQuestType relies on clan_quest_types listing names in the same order as
     * ActClanQuestCreate.CLAN_QUEST_TYPES, since a type's position in one picks the string in the
     * other.
     */
    companion object {
        /**
         * The name of a clan quest type, from the clan_quest_types entry that ActClanQuestCreate
         * creates it for; "" for other types.
         */
        @JvmStatic
        fun getQuestType(context: Context, type: Int): String = context.resources
            .getStringArray(R.array.clan_quest_types).getOrElse(ActClanQuestCreate.CLAN_QUEST_TYPES.indexOf(type)) { "" }

        /**
         * Appends "fish: caught of needed" for each quest fish (weights for type 2), one per line.
         * True once every fish is caught in full.
         */
        @JvmStatic
        fun TextView.setResults(quest: ClanQuest, fishes: IntArray): Boolean {
            // Starts true, so a quest with no fish reports complete; one shortfall clears it for
            // good.
            var fished = true
            // For type 2, both caught and needed are formatted as weights by Gameplay.getWeight;
            // other types show plain counts.
            val amount = { v: Int -> if (quest.type == 2) Gameplay.getWeight(context, v) else v.toString() }
            quest.fish_ids.forEachIndexed { i, id ->
                val caught = fishes.getOrElse(i) { 0 }
                if (caught < quest.needed[i]) fished = false
                append(context.getString(R.string.quest_active_vid_col, Gameplay.getFishNameByID(id),
                    amount(caught), amount(quest.needed[i])) + "\n")
            }
            return fished
        }
    }

    public override val serverBeginTimeMessage = R.string.clan_quest_server_begin_time
    public override val startTimeMessage = R.string.clan_quest_start_at

    public override fun showRegUnregDialog(reg: Boolean) {
        InventoryRestoreDialog(this, reg).execute()
    }

    override suspend fun loadInfo() {
        val clan = props.clan
        if (clan == null) {
            finish()
            return
        }

        val cq = props.clanQuest

        val type = cq.type
        // A type of -1 marks a finished quest: only a toast is shown and the text fields are left
        // unfilled, but the player list is still loaded.
        if (type == -1) {
            showToast(R.string.clan_quest_ended)
        } else {
            tname.text = getQuestType(this, type)
            val loc_id = cq.loc_id
            tloc.text = getString(R.string.location) +
                    if (loc_id == -1) getString(R.string.location_any) else resources.getStringArray(R.array.loc_names).getOrNull(loc_id)
            tcond.setText("")

            for (j in cq.fish_ids.indices) {
                val any = cq.type == 2
                val needed = cq.needed[j]
                val name = Gameplay.getFishNameByID(cq.fish_ids[j])

                if (any) {
                    tcond.append(getString(R.string.tour_descr_count_any, name))
                    val weightStr = getString(R.string.clan_quest_descr_weight, Gameplay.getWeight(this, needed))
                    tcond.append(weightStr)
                } else {
                    val countStr = getString(R.string.clan_quest_descr_count, needed, name)
                    tcond.append(countStr)
                }

                // Types 8 and 9 add a per-fish weight from cq.weights[j]: type 8 as a trophy
                // weight, type 9 as the weight range for that location and fish, omitted when the
                // range is empty.
                if (cq.type == 8) {
                    val weightStr = getString(R.string.self_base_trophy) + Gameplay.getWeight(this, cq.weights[j])
                    tcond.append(weightStr)
                } else if (cq.type == 9) {
                    val range = Gameplay.getWeightRange(this, cq.loc_id, cq.fish_ids[j], cq.weights[j])
                    val rangeStr = if (range.isEmpty()) "" else getString(R.string.tour_descr_range, Gameplay.getWeight(this, range.first), Gameplay.getWeight(this, range.last))
                    tcond.append(rangeStr)
                }

                // A newline follows only the first two conditions, so three conditions leave no
                // trailing newline.
                if (j < 2) tcond.append("\n")
            }

            setStartTime(cq.startTime)

            findViewById<TextView>(R.id.awards).text = getString(R.string.clan_quest_prize, HTML.getQuantity(this, R.plurals.tickets, clan.getTickets(cq.type)))
        }
        loadPlayers()
    }

    public override suspend fun getPlayers(quest: ClanQuest): Any? {
        val players: List<String>?

        if (quest.startTime > System.currentTimeMillis()) {
            players = Auth.getPlayers(quest.id)
        } else {
            val results = Auth.getResults(quest, false)
            if (results == null) return null
            if (quest.fish_ids != null) {
                tcond.setText("")
                // Replaces the static conditions with caught-of-needed progress; the completion
                // flag it returns is not used here.
                tcond.setResults(quest, results.fishes)
                // remove the last character of the results text
                tcond.text = tcond.text.dropLast(1)
                // Each player appears as the nick plus the percent to two decimals, e.g. "nick
                // (42.50 %)".
                players = results.results.map { String.format("%s (%.2f %%)", it.nick, it.percent) }
            } else {
                showToast(R.string.clan_quest_ended)
                players = null
            }
        }
        return players
    }

    public override fun accept(view: View?) {
        if (view == null) {
            showToast(R.string.clan_quest_toast_signup)
            return
        }

        val props = props
        // Checks run in order: already signed up, then ended, and only then register for the
        // quest's location.
        if (props.clanQuest.accepted) {
            showToast(R.string.clan_quest_toast_already_signed_up)
        } else if (props.clanQuest.ended(System.currentTimeMillis())) {
            showToast(R.string.clan_quest_ended)
        } else {
            register(props.clanQuest.loc_id)
        }
    }

    public override fun cancel(view: View?) {
        if (view == null) {
            showToast(R.string.clan_quest_toast_signout)
            return
        }

        val props = props
        // With no sign-up there is nothing to cancel, so the screen closes; once the quest is
        // active, sign-out is refused.
        if (!props.clanQuest.accepted) {
            finish()
        } else if (props.isActive(props.clanQuest)) {
            showToast(R.string.clan_quest_already_started)
        } else {
            showRegUnregDialog(false)
        }
    }

    public override fun onPostCreate() {
        help_type = "clan"
        help_index = 5
        setContentView(R.layout.clan_quest_descr, R.drawable.quest_descr_topic)
    }
}
