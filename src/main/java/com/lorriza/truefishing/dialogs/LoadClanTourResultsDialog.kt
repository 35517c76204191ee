/*
 * Shows a clan tournament's standings and, once it has ended, grants a prize to the local player's
 * clan. fill lists each clan's place with a result formatted by bb_pos and finds the entry whose
 * clan_id matches the player's clan. On a first place or a two-clan draw, it rolls a prize: money
 * through giveMoney, cards, bait, repair kits, modifiers or premium. The type and prop fields keep
 * the last prize granted, and prizeName turns them into text for the dialog, the purchase log and
 * logResults. Both the neutral button and the popup's stats action open LoadClanTourStatsDialog.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.MiscItems
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.ClanTourResult
import com.lorriza.truefishing.web.models.ClanTourResults
import com.lorriza.truefishing.widget.TourResultsPopupWindow

class LoadClanTourResultsDialog(act: BaseActivity, end: Boolean) : LoadTourResultsDialog(act, end) {
    private var my_result: ClanTourResult? = null
    /**
     * True only when exactly two clans share the same place; a draw always pays money, and at half
     * the amount.
     */
    private var draw = false
    /**
     * Prize kind and amount (or card id) of the last prize granted; prizeName reads both, so they
     * must be set before it is used.
     */
    private var type = ""
    private var prop = 0
    /**
     * Tournament size from the results; it scales prizes through k and doubles some of them at 16.
     */
    private var number = 0

    override val loc_id: Int
    private val tour_type: Int
    private val tour_id: Long

    /**
     * Tournament data is read from props.clanTour at construction, before show() ends the shared
     * tour.
     */
    init {
        val clanTour = act.props.clanTour
        tour_type = clanTour.type
        tour_id = clanTour.id
        loc_id = clanTour.loc_id
    }

    override suspend fun getResults() = Auth.getResults(tour_id, end)

    override fun fill(o: Any) {
        val tour_results = o as ClanTourResults
        val results = tour_results.results
        draw = results.size == 2 && results[0].place == results[1].place
        appendInfo(tour_results)

        with (act) {
            results.forEach { res ->
                val result = when (tour_results.bb_pos) {
                    1, 6, 8, 9 -> HTML.getQuantity(act, R.plurals.fishes, res.result)
                    5          -> Gameplay.getWeight(act, res.result) + getString(R.string.tour_diff)
                    7          -> res.result.toString()

                    else       -> Gameplay.getWeight(act, res.result)
                }

                append(getString(R.string.tour_online_place, res.place, res.clan, result))

                if (end && act.props.clan != null && res.clan_id == act.props.clan!!.id)
                    my_result = res
            }
        }

        number = tour_results.number
        // Without the player's own clan in the results (always the case before the end), no place
        // line or prize is shown.
        val result = my_result ?: return

        val place = result.place
        t.append(if (draw) act.getString(R.string.clan_tour_draw) + "\n" else
                    act.getString(R.string.tour_place, Gameplay.getPlace(act, place)) + "\n")

        if (draw || place == 1) {
            val level: Int = Math.max(1, act.props.level)
            // Prize multiplier, for example 1.5 for number 8 and 2.0 for number 16.
            val k = 1.0 + number / 16.0

            if (draw) {
                giveMoney(act, level, k)
            } else {
                val rnd = Random.nextInt(100) + 1

                // The when takes the first range that matches, so a roll of 76 gives repair kits
                // and a roll of 92 gives a modifier.
                when {
                    rnd in 1..25   -> giveMoney(act, level, k)

                    rnd in 26..40  -> {
                        // A 16-clan tournament gives two cards; type and prop end up holding the
                        // second card.
                        val cnt = if (number == 16) 2 else 1
                        for (i in 0 until cnt) {
                            prop = Cards.getCardID(50, 30)
                            type = if (prop < 21 ) "card_bronze" else
                                   if (prop < 36 ) "card_silver" else
                                                   "card_gold"
                            Cards.addCard(act, prop)
                        }
                    }

                    rnd in 41..60  -> {
                        type = "prikorm_ugmp"
                        // The bait amount starts at 2 and grows with k.
                        prop = 2 + Random.nextDouble(4 * k).toInt()
                        val it = InventoryItem(prop, "prikorm", act.getString(R.string.ugmp), act.getString(R.string.pcs))
                        Zipper.save(act, it, false)
                    }

                    rnd in 61..76  -> {
                        type = "repairkit"
                        prop = 20 + Random.nextDouble(40 * k).toInt()
                        MiscItems.give(type, prop)
                    }

                    rnd in 76..92  -> {
                        type = "modifier"
                        prop = 3 + Random.nextDouble(4 * k).toInt()
                        MiscItems.give(type, prop)
                    }

                    rnd in 92..96  -> {
                        type = "premium"
                        // Two premium only for more than four clans and a second roll above 100/k;
                        // for number 16, k is 2, so that roll must exceed 50.
                        prop = if (number > 4 && Random.nextInt(100) + 1 > 100.0 / k) 2 else 1
                        MiscItems.give(type, prop)
                    }

                    else           -> {
                        // The big repair kit is doubled only for 16 clans and a second roll above
                        // 70.
                        val cnt = if (number == 16 && Random.nextInt(100) + 1 > 70) 2 else 1
                        for (i in 0 until cnt) {
                            type = "repairkit_big"
                            prop = 150
                            MiscItems.give(type, prop)
                        }
                    }
                }
            }

            val name = prizeName
            t.append(act.getString(R.string.tour_prize))
            t.append(name)
            PurchaseLogger.sendPurchase(act, "Получена награда за клановый турнир: $name", 0, 0)
        }
    }

    /**
     * Repeats the place and prize lines that fill added, using the same draw and place tests so
     * the log matches the dialog.
     */
    override fun logResults(sb: StringBuilder) {
        val result = my_result ?: return
        val place = result.place

        if (draw)
            sb.append(act.getString(R.string.clan_tour_draw))
        else
            sb.append(act.getString(R.string.tour_place, Gameplay.getPlace(act, place)))
        sb.append("<br/>\n")

        if (draw || place == 1)
            sb.append(act.getString(R.string.tour_prize)).append(prizeName).append("<br/>\n")
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == AlertDialog.BUTTON_POSITIVE)
            super.onClick(dialog, which)
        else
            LoadClanTourStatsDialog(act, tour_type, tour_id).show()
    }

    override fun showDialog(b: AlertDialog.Builder) {
        b.setNeutralButton(R.string.clan_personal_stats, this).show()
    }

    override fun show() {
        if (end) {
            if (act is ActLocation)
                showPopupWindow(ClanTourResultsPopupWindow(this))
            else
                showDialog()

            // Ends the shared clan tour, clears the clan's tour id with -1 and, on the location
            // screen, drops the tour fish loader and shows the online tours again.
            with (act) {
                props.clanTour.end()
                props.clan?.tour_id = -1
                if (this is ActLocation) {
                    tourFishesLoader?.clear()
                    tourFishesLoader = null
                    binding.onlineTours.visibility = View.VISIBLE
                }
            }
        } else
            show_dialog_fallback()
        super.show()
    }

    private fun show_dialog_fallback() = showDialog()

    /**
     * Grants money scaled by level and k, then updates the balance, checks the money achievements
     * and recalculates experience.
     */
    fun giveMoney(act: BaseActivity, level: Int, k: Double) {
        type = "money"
        val min = 1000 * level
        val max = 2500 * level
        val sigma = (max - min) / 3.0
        // Gaussian draw, repeated until it lands within [min, max]
        do
            // The expression simplifies to min + g·sigma, because max − 3·sigma equals min; only
            // draws with g between 0 and 3 are kept. Example: for level 1, min is 1000, max is
            // 2500 and sigma is 500, so g = 1 gives 1500.
            prop = (3 * sigma + Random.impl.nextGaussian() * sigma - (6 * sigma - max)).toInt()
        while (prop < min || prop > max)
        // Continuing the example, number 16 makes k 2.0, so 1500 becomes 3000, and a draw halves
        // that to 1500.
        prop = (prop * k).toInt()
        if (draw)
            prop /= 2

        act.props.balance += prop
        AchievementsHandler.checkMoney(act)
        act.props.recalcExp(true)
    }

    val prizeName: String
        get() = Cards.getTitleForTreasurePopup(act.resources, type, prop).replace('\n', ' ').let {
                    if (type.startsWith("card")) act.getString(R.string.treasure_open_card, it) else it
                }

    private class ClanTourResultsPopupWindow(dialog: LoadClanTourResultsDialog)
                                         : TourResultsPopupWindow(dialog.act as ActLocation, true) {
        private val dialog: LoadClanTourResultsDialog = dialog
        private val type: Int
            get() = dialog.tour_type

        /**
         * Returns an empty share text and a title resource of 0 for clan tournaments.
         */
        override fun getShareText(place: Int) = ""

        override fun getShareTitleResourceID() = 0

        override fun showStatsDialog() {
            LoadClanTourStatsDialog(act, type, dialog.tour_id).show()
        }
    }

}
