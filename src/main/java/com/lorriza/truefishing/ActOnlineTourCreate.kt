/*
 * Builds a new online tour from the screen's spinners, fills in a randomized target weight and
 * three prize tiers, and hands the tour to the base class's confirmation dialog. Before building,
 * onClick checks whether the player's level allows the chosen location and, if not, looks for a
 * saved permit file. onPostCreate wires the adapters and selection listeners that onClick and
 * onSelectedType read from later. The prize amounts scale with a per-location min/max table and
 * the chosen player count. After confirmation, CreateOnlineTourDialog sends the tour to the server
 * and charges credits when creation succeeds.
 */
package com.lorriza.truefishing

import android.view.View

import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.TourInfo
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.BaseTour
import com.lorriza.truefishing.web.models.OnlineTour
import com.lorriza.truefishing.web.models.TourPrize
import com.lorriza.truefishing.widget.adapters.FishSpinnerAdapter
import com.lorriza.truefishing.widget.adapters.LocSpinnerAdapter
import com.lorriza.truefishing.widget.adapters.SpinnerAdapter

import java.util.concurrent.TimeUnit

import kotlin.math.min

class ActOnlineTourCreate : BaseActTourCreate() {

    /**
     * Reads every setting from the spinners set up in onPostCreate. The button is disabled while
     * the tour is built, and only the weight-failure path below re-enables it.
     */
    override fun onClick(v: View) {
        val loc = Cards.order[this.loc.selectedItemPosition]
        // When the level check fails, a permit file for this location is read from filesDir. If
        // there is no file, a permit with time 0 is created and saved, so the check below rejects
        // it.
        if (!props.checkLevel(loc)) {
            var permit: Permit? = null
            val path = "$filesDir/permits/$loc.json"
            val json = Item.getJSON(path)
            if (json != null)
                permit = Permit(json.optInt("id"), json.optInt("price"), json.optInt("time"))
            if (permit == null) {
                permit = Permit(loc, Cards.prices[loc], 0)
                permit.toJSON(path)
            }
            // A time of 0 means there is no usable permit, so a toast is shown and no tour is
            // built.
            if (permit!!.time == 0) {
                HTML.showShortToast(this, getString(R.string.tour_online_loc_error))
                return
            }
        }

        v.isEnabled = false
        val tour = OnlineTour()
        // Spinner positions start at 0 and tour types start at 1, so position 4 gives type 5.
        // tourType uses the same mapping.
        tour.type = this.type.selectedItemPosition + 1
        // Type 6 has no target fish, so its fish id is 0.
        tour.fish_id = if (tour.type == 6) 0
        else fishAdapter.getItemId(this.fish.selectedItemPosition).toInt()
        tour.tweight = when (tour.type) {
            6 -> Random.nextInt(5, 25)
            // For types 5 and 9, Gameplay.getRandomWeight returns -1 when it cannot produce a
            // weight. In that case the button is enabled again and no tour is created. Type 5
            // passes true as the last argument.
            5, 9 -> Gameplay.getRandomWeight(this, loc, tour.fish_id, tour.type == 5).takeIf { it != -1 }
                ?: run { v.isEnabled = true; return }
            else -> 0
        }
        tour.loc_id = loc
        tour.rodtype = rodTypeAdapter.values!![this.rodType.selectedItemPosition]
        tour.players = number.selectedItem.toString().toInt()
        // Each entry in the time spinner begins with a number followed by a space, so an entry
        // such as "15 min" gives 15.
        tour.start_after = this.time.selectedItem.toString().substringBefore(' ').toInt()
        var maxH = 0
        var minH = 0
        // These per-location bounds scale all of the prize amounts. A location id that is not
        // listed leaves both bounds at 0.
        when (tour.loc_id) {
            0 -> {
                minH = 10
                maxH = 100
            }
            1 -> {
                minH = 40
                maxH = 200
            }
            2 -> {
                minH = 60
                maxH = 350
            }
            3 -> {
                minH = 80
                maxH = 400
            }
            4 -> {
                minH = 120
                maxH = 550
            }
            5 -> {
                minH = 160
                maxH = 700
            }
            6 -> {
                minH = 200
                maxH = 800
            }
            7 -> {
                minH = 230
                maxH = 1000
            }
            8 -> {
                minH = 320
                maxH = 1200
            }
            9 -> {
                maxH = 1500
                minH = 400
            }
            10 -> {
                maxH = 1800
                minH = 400
            }
            11 -> {
                minH = 480
                maxH = 2000
            }
            12 -> {
                maxH = 2500
                minH = 680
            }
            13 -> {
                maxH = 2700
                minH = 680
            }
            14 -> {
                maxH = 1600
                minH = 400
            }
            15, 22 -> {
                maxH = 2200
                minH = 640
            }
            16 -> {
                maxH = 3200
                minH = 800
            }
            17, 21 -> {
                maxH = 500
                minH = 100
            }
            18 -> {
                maxH = 1400
                minH = 400
            }
            19 -> {
                minH = 960
                maxH = 3500
            }
            20 -> {
                maxH = 3000
                minH = 800
            }
            23 -> {
                minH = 270
                maxH = 1100
            }
            24 -> {
                maxH = 1700
                minH = 400
            }
            25 -> {
                minH = 720
                maxH = 2800
            }
            26 -> {
                minH = 750
                maxH = 3100
            }
            27 -> {
                minH = 900
                maxH = 3350
            }
            28 -> {
                maxH = 1350
                minH = 350
            }
            29 -> {
                minH = 450
                maxH = 1900
            }
        }
        // The base amount is drawn between minH and maxH. It is halved when a roll of
        // Random.nextInt(100) is greater than the player count.
        val first = Random.nextInt(minH, maxH).let { if (Random.nextInt(100) > tour.players) it / 2 else it }
        val repairkits = Random.nextInt(minH / 10) + 5
        val modifiers = Random.nextInt(4, 14)
        // The key count grows by one for every four players: 1 player gives 1 key, 4 players give
        // 2, and 10 players give 3.
        val keys = tour.players / 4 + 1
        // Math.random() is in [0,1), so the multiplier runs from 2 up to just under 5. For
        // location 0 (maxH 100) with 4 players, money falls between 1000 and just under 2500.
        val money = ((Math.random() * 3 + 2) * maxH * (tour.players + 1)).toInt()
        // For location 0 with 4 players, the base is 5*5+10 = 35, which is then multiplied by the
        // random factor.
        val exp = (5 * (tour.players + 1) + minH) * Random.nextInt(5, 10)
        tour.first = generatePrize(first, repairkits, modifiers, keys, money, exp)
        // Second place divides every amount by 1.5 and truncates the result. Third place halves
        // every amount with integer division. For example, 2 keys give 1 key for second place and
        // 1 key for third.
        tour.second = generatePrize((first / 1.5).toInt(), (repairkits / 1.5).toInt(), (modifiers / 1.5).toInt(),
            (keys / 1.5).toInt(), (money / 1.5).toInt(), (exp / 1.5).toInt())
        tour.third = generatePrize(first / 2, repairkits / 2, modifiers / 2, keys / 2, money / 2, exp / 2)
        // The base class shows the confirmation step, and the tour is submitted through
        // showCreateTourDialog.
        showCreateTourConfirmDialog(tour)
    }

    /**
     * Uses the same leading number as start_after, read as minutes, so "30 ..." gives 1,800,000
     * ms.
     */
    override val millisBeforeStart: Long
        get() = TimeUnit.MINUTES.toMillis(time.selectedItem.toString().substringBefore(' ').toLong())
    override val tourType: Int
        get() = type.selectedItemPosition + 1

    /**
     * A roll from 1 to 100 picks one prize kind: ud, ud_spin, cat and les get 17 values each,
     * repairkit and modifier get 10 each, key_bronze gets 8, key_silver gets 3 and key_gold gets
     * 1. Money and exp are passed to the TourPrize unchanged, whatever kind is picked.
     */
    fun generatePrize(uds: Int, repairkits: Int, modifiers: Int, keys: Int, money: Int, exp: Int): TourPrize {
        var type = "-"
        var amount = 0
        val prize: String = when (Random.nextInt(100) + 1) {
            in 1..17 -> "ud"
            in 18..34 -> "ud_spin"
            in 35..51 -> "cat"
            in 52..68 -> "les"
            in 69..78 -> "repairkit"
            in 79..88 -> "modifier"
            in 89..96 -> "key_bronze"
            in 97..99 -> "key_silver"
            else -> "key_gold"
        }
        when (prize) {
            "cat", "les", "ud", "ud_spin" -> {
                // The item kinds get a random name from item_random_names as their type, and their
                // amount starts as uds.
                type = HTML.getRandomItem(this, R.array.item_random_names)
                amount = uds
                // For cat, the amount is replaced by a price derived from the sell-threshold
                // arrays.
                if (prize == "cat") {
                    var price = 2
                    if (uds > 2) {
                        val res = App.INSTANCE.applicationContext.resources
                        val itemProps = res.getIntArray(R.array.item_prop_for_sell)
                        val catProps = res.getIntArray(R.array.cat_prop_for_sell)
                        // Fallback when the amount is above every sell threshold
                        price = 42
                        // Finds the first threshold that is not below uds and interpolates
                        // linearly between the previous and current catProps entries. For example,
                        // thresholds 10 and 20 with cat values 5 and 15 and uds 15 give d = 0.5
                        // and a price of 10.
                        var i = 0
                        while (i < itemProps.size) {
                            if (uds <= itemProps[i]) {
                                val d = 1 - (itemProps[i] - uds).toDouble() / (itemProps[i] - itemProps[i - 1])
                                price = (d * (catProps[i] - catProps[i - 1]) + catProps[i - 1]).toInt()
                                break
                            }
                            i++
                        }
                    }
                    amount = min(price, 400)
                }
            }
            "repairkit" -> amount = min(repairkits, 100)
            "modifier" -> amount = modifiers
            "key_silver" -> amount = keys * 2
            "key_bronze" -> amount = keys * 3
            "key_gold" -> amount = keys
            "permit" -> {
                amount = 22
                if (Random.nextInt(4) != 0)
                    amount = (3 until Cards.count).filter { it != 22 }.random(Random)
            }
        }
        // type stays "-" for every prize that is not an item kind.
        return TourPrize(amount, money, exp, prize, type)
    }

    /**
     * The layout is set before any spinner is used. Both adapters are created before the listeners
     * are attached, because onSelectedType reads them.
     */
    override fun onPostCreate() {
        setContentView(R.layout.ot_create, R.drawable.ot_create_topic)

        fishAdapter = FishSpinnerAdapter(this)
        rodTypeAdapter = LocSpinnerAdapter(this, true)
        this.rodType.adapter = rodTypeAdapter

        this.type.adapter = SpinnerAdapter(this, true).apply {
            // The last tour name is dropped, so that type cannot be chosen on this screen.
            addAll(resources.getStringArray(R.array.tour_names).dropLast(1))
        }
        this.type.onItemSelectedListener = this
        this.type.setSelection(0)

        loc.adapter = LocSpinnerAdapter(this)
        loc.onItemSelectedListener = this
        loc.setSelection(0)

        fish.adapter = fishAdapter
        fish.onItemSelectedListener = this

        // This spinner has no listener, and its value is read only in onClick.
        number.adapter = SpinnerAdapter(this, R.array.number_of_players)
        number.setSelection(0)

        this.time.adapter = SpinnerAdapter(this, R.array.times_before_tour)
        this.time.onItemSelectedListener = this
        this.time.setSelection(0)
    }

    /**
     * Type 5 has no fish choice. If the layout has a fish_ll container, that container is hidden
     * and the rod types are reset for the location. If it does not, the fish spinner is disabled
     * and reduced to a single "any" entry with id 0.
     */
    override fun onSelectedType(type: Int) {
        val fish_ll = findViewById<View>(R.id.fish_ll)
        if (type == 5) {
            if (fish_ll == null) {
                fishAdapter.clear()
                fishAdapter.ids.add(0)
                fishAdapter.add(getString(R.string.tour_fish_any))
            } else {
                rodTypeAdapter.setTypes(loc.selectedItemPosition, true)
            }
        } else {
            // Every other type reloads the fish list for the selected location.
            setFishes(loc.selectedItemPosition)
        }

        if (fish_ll == null) {
            fish.isEnabled = type != 5
        } else
            fish_ll.visibility = if (type == 5) View.GONE else View.VISIBLE
    }

    override fun showCreateTourDialog(tour: BaseTour) {
        // The player's current online tour is passed along as the old tour for the base dialog.
        CreateOnlineTourDialog(this, tour as OnlineTour, props.onlineTour).execute()
    }

    /**
     * Creates the tour on the server. On success it charges 20 credits (clamped at 0), and the base
     * records the new tour as the player's online tour.
     */
    internal class CreateOnlineTourDialog(context: BaseActTourCreate, private val createdTour: OnlineTour, oldTour: TourInfo) :
        BaseActTourCreate.CreateTourDialog(context, createdTour, oldTour) {

        /**
         * A result of -1 means creation failed, which is what onPostExecute checks for.
         */
        override suspend fun doInBackground() = Auth.createTour(createdTour)

        override fun onPostExecute(created: Long) {
            // On success, the server-assigned start time is copied into info. super.onPostExecute
            // runs in both cases.
            if (created != -1L) {
                info.startTime = createdTour.startTime
                var cr = act.props.credits - 20
                if (cr < 0) cr = 0
                act.props.credits = cr
            }
            super.onPostExecute(created)
        }
    }
}
