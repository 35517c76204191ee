/*
 * Drives a fish list screen with four modes, picked by the "action" extra: an encyclopedia
 * ("enc"), and three self-base lists for adding a fish, removing one, or improving one. The
 * catalog rows come from App.fishesDB. A second database, opened with DBHelper(this, 2), holds the
 * player's per-fish state: learned flag, note, whether the fish is in the base, and upgrade
 * values. The `page` field records which list is showing, and both the back handler and loadData
 * branch on it. Each fill method swaps the adapter and also installs a matching click listener.
 * Clicks on the add, remove and improve lists change `props` and save Settings after paying or
 * upgrading.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.SimpleAdapter
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.PurchaseLogger.sendPurchase
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.adapters.SelfBaseAdapter
import com.lorriza.truefishing.widget.models.ShopItem

/**
 * Also receives the result of the fish card it launches, so the list can be refreshed in place.
 */
class ActEncyclopedia : SearchActivity(), ActivityResultCallback<ActivityResult> {

    override val landscape = true

    /**
     * The mode from the intent, defaulting to "enc" in onPostCreate; add_fish, remove_fish and
     * improve_fish switch the click handling in loadData.
     */
    var action = ""

    /**
     * Screen state: 0 not yet loaded, 1 the two-entry menu, 3 the location list, 4 the
     * add/remove/improve list, 5 all fishes, 6 one location's fishes.
     */
    var page = 0

    /**
     * Rows of the current fish list; the adapters and the search suggestions both read it, so each
     * fill method clears and refills it in place.
     */
    val data = ArrayList<ShopItem>()
    /**
     * Set once, the first time a location's list is shown for an activity opened with a loc_id, so
     * the header row is never added twice.
     */
    var header: View? = null

    /**
     * Location passed in the intent; -1 means none was given, which changes both the first screen
     * and where back leads from page 6.
     */
    var loc_id = -1

    /**
     * One row of the self-base fishes table: opened when learn equals 1, note when the note text
     * has a length above 0.
     */
    data class FishInfo(val opened: Boolean, val note: Boolean)

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        /**
         * Back walks up the screens rather than closing at once: the whole list (5) and the
         * location list (3) return to the menu. Page 6 goes to the locations only when the screen
         * was opened without a location.
         */
        addOnBackPressedCallback {
            when (page) {
                3, 5 -> {
                    page = 1
                    fillFromArray(R.array.self_base_actions)
                    // Menu row 0 shows every fish; any other row shows the locations.
                    lv.setOnItemClickListener { _, _, position, _ ->
                        if (position == 0) fillDataForEnc(-1, null)
                        else fillLocations()
                    }
                }
                6 -> {
                    if (loc_id == -1) fillLocations()
                    else finish()
                }
                else -> finish()
            }
        }
        registerForActivityResult(this)
    }

    override fun onPostCreate() {
        help_type = "self_base"
        help_index = 11

        action = intent.getStringExtra("action") ?: "enc"
        loc_id = intent.getIntExtra("loc_id", -1)

        // Only add_fish and enc reach the override below, which forces the search layout. Remove
        // and improve call the parent directly with the plain list layout, so they have no search
        // field. An unknown action sets no content view.
        when (action) {
            "add_fish" -> setContentView(R.layout.searchlist, R.drawable.self_base_add_topic)
            "remove_fish" -> super.setContentView(R.layout.list, R.drawable.self_base_remove_topic)
            "improve_fish" -> super.setContentView(R.layout.list, R.drawable.self_base_improve_topic)
            "enc" -> setContentView(R.layout.searchlist, R.drawable.self_base_enc_topic)
        }
    }

    // Always uses the search layout and hooks up the search field
    override fun setContentView(layout: Int, drawable: Int) {
        super.setContentView(R.layout.searchlist, drawable)
        search.onItemClickListener = this
    }

    /**
     * Runs when a search suggestion is picked, searching for its text.
     */
    override fun onItemClick(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
        search(parent.getItemAtPosition(position) as String)
    }

    /**
     * Reads every row's learned flag and note length in table order, so index id - 1 must belong
     * to fish id. An empty table or a failed query resets Cards' version and yields null. Fewer
     * rows than `count` triggers Cards.updateBaseDB and a non-cancelable error dialog that closes
     * the screen, and also yields null.
     */
    fun getFishes(base: SQLiteDatabase, count: Int): ArrayList<FishInfo>? {
        val sql = "select learn, length(note) from fishes;"
        val fishes = try {
            base.rawQuery(sql, null).use { c ->
                if (c.count <= 0) throw IllegalArgumentException("Cursor is empty: sql = $sql")
                c.moveToFirst()
                ArrayList<FishInfo>(c.count).apply {
                    // The list was just created with capacity c.count, so this clear has nothing
                    // to remove.
                    clear()
                    do {
                        val fi = FishInfo(c.getInt(0) == 1, c.getInt(1) > 0)
                        add(fi)
                    } while (c.moveToNext())
                }
            }
        } catch (e: Exception) {
            Cards.resetVersion(base, e)
            null
        }

        return fishes?.also {
            if (it.size < count) {
                // A table shorter than the catalog would make the fishes[id - 1] lookups in
                // fillDataForEnc go out of range, so the list is rejected here.
                Cards.updateBaseDB(this, base)
                val runnable = Runnable { finish() }
                AlertDialog.Builder(this).run {
                    setTitle(R.string.error)
                    setMessage(getString(R.string.error))
                    setPositiveButton("OK") { _, _ -> runnable.run() }
                    setCancelable(false)
                    try {
                        // If the dialog cannot be shown, the screen is closed directly so it is
                        // not left with no list.
                        show()
                    } catch (e: Throwable) {
                        runnable.run()
                    }
                }
                // Returns from getFishes itself, not only from the also block, because also is
                // inline.
                return null
            }
        }
    }

    /**
     * Builds the page-4 list. For add_fish it takes fishes not yet in the base, excluding two
     * fixed id ranges; for the other modes it takes those already in the base. Each id is matched
     * to catalog cursor `c` by position id - 1, so catalog row order must follow ids from 1. Ids
     * with no such position are skipped.
     */
    fun fillData(c: Cursor) {
        val base = DBHelper(this, 2).writableDatabase ?: return
        val where = if (action == "add_fish") "NOT id BETWEEN 152 AND 164 AND NOT id BETWEEN 212 AND 225 AND in_base = 0" else "in_base = 1"
        // `return base.close()` closes the database and returns Unit when no row matches.
        val temp = DB.query(base, "fishes", arrayOf("id"), where) ?: return base.close()

        data.run {
            clear()
            // `temp` is read before any move, so this relies on DB.query returning a cursor
            // already on its first row.
            do {
                // In a do-while, continue jumps to the moveToNext check, so a skipped id still
                // advances the cursor.
                if (!c.moveToPosition(temp.getInt(0) - 1)) continue
                add(ShopItem(c.getString(1), c.getString(0)))
            } while (temp.moveToNext())
            temp.close()
            base.close()
            sort()
        }
        page = 4
        if (action == "add_fish") setSearchAdapter()

        lv.adapter = SelfBaseAdapter(this, data, action)
    }

    /**
     * Fills `data` from catalog cursor `c`. A fish with a note gets " *" after its name, and
     * `donate` carries the learned flag. For example, id 7 named Pike with a note becomes row
     * "Pike *" with id "7". Returns null when either database step fails, leaving `data`
     * unchanged.
     */
    fun fillDataForEnc(c: Cursor): Cursor? {
        val base = DBHelper(this, 2).writableDatabase ?: return null
        // getFishes runs inside use, so the self-base database is closed even when it returns
        // null. Passing c.count makes it reject a table with fewer rows than the catalog.
        val fishes = base.use { getFishes(it, c.count) } ?: return null

        data.run {
            clear()
            do {
                val id = c.getInt(0)
                val note = fishes[id - 1].note
                add(ShopItem("${c.getString(1)}${if (note) " *" else ""}", "$id").also {
                    it.donate = fishes[id - 1].opened
                })
            } while (c.moveToNext())
        }
        return c
    }

    /**
     * With `ids` null, every catalog fish is listed (page 5); otherwise only those ids are listed
     * (page 6). The `id` argument is the location handed on to the fish card, -1 meaning all.
     */
    fun fillDataForEnc(id: Int, ids: IntArray?) {
        val from = arrayOf("id", "names_${App.lang}")
        DB.query(App.fishesDB, "fishes", from, ids?.let { "id IN (${it.joinToString()})" }, null, from[1]
        )?.use { fillDataForEnc(it) } ?: return

        page = if (ids != null) 6 else 5

        searchview.visibility = View.VISIBLE
        setSearchAdapter()
        lv.adapter = SelfBaseAdapter(this, data, action)
        // The header is added only when the screen was opened for a location, and it offsets every
        // row position by one.
        if (loc_id != -1 && header == null) {
            header = layoutInflater.inflate(R.layout.header, null).also { v ->
                v.findViewById<TextView>(R.id.text).setText(R.string.self_base_enc_all_locations)
                lv.addHeaderView(v)
            }
        }

        lv.setOnItemClickListener { _, _, position, _ -> showFishCard(id, position.toLong()) }
    }

    /** A row of the fish list opens its card, for the location listed (-1: all). */
    fun showFishCard(locId: Int, position: Long) {
        // Header rows come first in the list positions, so they are subtracted to index `data`; a
        // tap on the header gives a negative row and is ignored.
        val row = position.toInt() - lv.headerViewsCount
        if (row < 0) return
        launcher.launch(Intent(this, ActFishDetails::class.java)
            .putExtra("fish_id", data[row].id!!.toInt()).putExtra("loc_id", locId))
    }

    /**
     * Shows string-array entries in a plain list and hides the search field. For the location
     * names, the 30 entries are reordered by Cards.order and an own-pond entry is put at position
     * 0.
     */
    fun fillFromArray(id: Int) {
        searchview.visibility = View.GONE

        HTML.getAdapterData(this, "action", id).run {
            val sorted = if (id != R.array.loc_names) this
            else HTML.toArrayList(ArrayList<Map<String, Any>>(30).apply { for (i in 0..29) add(this@run[Cards.order[i]]) }).apply {
                add(0, mapOf("action" to getString(R.string.self_base)))
            }

            lv.adapter = SimpleAdapter(this@ActEncyclopedia, sorted, R.layout.header, arrayOf("action"), intArrayOf(R.id.text))
        }
    }

    fun fillLocations() {
        page = 3
        fillFromArray(R.array.loc_names)

        lv.setOnItemClickListener { _, _, position, _ ->
            val id = if (position == 0) -2 else Cards.order[position - 1]
            fillLocationFishes(id)
        }
    }

    /**
     * -1 shows the menu. -2 lists the own pond's fishes, or nothing while the pond depth is 0. Any
     * other id reads the "loc<id>_fishes" int array. A null or empty id list leaves the current
     * screen as it is.
     */
    fun fillLocationFishes(id: Int) {
        if (id == -1) {
            page = 1
            fillFromArray(R.array.self_base_actions)
            lv.setOnItemClickListener { _, _, position, _ ->
                if (position == 0) fillDataForEnc(-1, null)
                else fillLocations()
            }
            return
        }
        val ids = when (id) {
            -2 -> if (props.prud_depth == 0) null else Gameplay.getLocFishes(this, -2)
            else -> HTML.getIntArray(this, "loc${id}_fishes")
        }
        if (ids == null || ids.isEmpty()) return
        fillDataForEnc(id, ids)
    }

    override fun getNames(): MutableList<String?> = ArrayList<String?>(data.size).apply {
        data.mapTo(this) { it.name }
    }

    /**
     * For enc it only chooses the starting screen. Otherwise it installs the page-4 click handler
     * and builds the list, where each click receives the adapter's item id as the fish id.
     */
    fun loadData() {
        // The encyclopedia pages (1, 3, 5, 6) load only once; the add/remove list (4) is built
        // again, e.g. after a fish was chosen for a quest.
        if (page != 0 && page != 4) return
        data.clear()

        if (action == "enc") return fillLocationFishes(loc_id)

        lv.setOnItemClickListener { _, _, _, id ->
            val int_id = id.toInt()

            if (action == "add_fish") {
                // Tapping the fish that is already the add quest opens that quest's description
                // instead of starting again.
                if (props.add_quest == int_id) {
                    startActivity(Intent(this, ActSelfBaseQuestDescription::class.java)
                        .putExtra("action", "add"))
                    return@setOnItemClickListener
                }
                val base = DBHelper(this, 2).writableDatabase
                val cnt_im = base?.use {
                    try {
                        DatabaseUtils.queryNumEntries(it,
                            "fishes", "in_base = 1").toInt()
                    } catch (e: Exception) {
                        HTML.report(e)
                        -1
                    }
                } ?: -1
                // A failed count, or a database that could not be opened, gives -1 and the tap is
                // dropped; at 20 or more fishes in the base, adding is refused.
                if (cnt_im == -1) return@setOnItemClickListener
                if (cnt_im >= 20) {
                    HTML.showShortToast(this, getString(R.string.self_base_max_fishes), false)
                    return@setOnItemClickListener
                }

                val from = arrayOf("min_depth")
                val min_depth = DB.query(App.fishesDB, "fishes", from, "id = $int_id",
                    null, null)?.use { it.getInt(0) }

                min_depth ?: return@setOnItemClickListener
                if (min_depth > props.prud_depth) {
                    // The cost is 1,000,000 per missing depth unit, and premium pays 75%. For
                    // example, min_depth 5 with pond depth 3 costs 2,000,000, or 1,500,000 with
                    // premium.
                    var int_depth = (min_depth - props.prud_depth) * 1000_000

                    if (props.isPremium()) int_depth = (int_depth * 0.75).toInt()
                    val depth = GameEngine.FORMATTER.format(int_depth)

                    AlertDialog.Builder(this).run {
                        setTitle(R.string.self_base_deepen_pond_title)
                        setMessage(getString(R.string.self_base_pond_depth,
                            min_depth, depth))
                        setPositiveButton(R.string.yes) { _, _ ->
                            if (props.balance >= int_depth) {
                                props.balance -= int_depth
                                // Paying deepens the pond only; the fish is not queued, so the
                                // player taps it again to start the quest.
                                props.prud_depth = min_depth
                                AchievementsHandler.check(this@ActEncyclopedia, 59, 61,
                                    props.prud_depth, true)
                                Settings.save(this@ActEncyclopedia)
                                sendPurchase(this@ActEncyclopedia, "Углубление пруда: " + props.prud_depth + " м",
                                    int_depth, props.balance)
                                setResult(Activity.RESULT_OK)
                            } else HTML.showShortToast(this@ActEncyclopedia,
                                getString(R.string.no_money, depth), false)
                        }
                        setNegativeButton(R.string.no, null)
                        show()
                    }
                } else if (props.add_quest == 0) showAddFishDialog(int_id)
                else {
                    AlertDialog.Builder(this).run {
                        setTitle(R.string.self_base_add_fish_title)
                        setMessage(R.string.self_base_add_fish_confirm)
                        setPositiveButton(R.string.yes) { _, _ -> showAddFishDialog(int_id) }
                        setNegativeButton(R.string.no, null)
                        show()
                    }
                }
                return@setOnItemClickListener
            }

            if (action == "remove_fish") {
                if (props.del_quest == int_id) {
                    startActivity(Intent(this, ActSelfBaseQuestDescription::class.java)
                        .putExtra("action", "remove"))
                    return@setOnItemClickListener
                }
                if (props.del_quest == 0) showRemoveFishDialog(int_id)
                else {
                    AlertDialog.Builder(this).run {
                        setTitle(R.string.self_base_remove_fish_title)
                        setMessage(R.string.self_base_remove_fish_confirm)
                        setPositiveButton(R.string.yes) { _, _ -> showRemoveFishDialog(int_id) }
                        setNegativeButton(R.string.no, null)
                        show()
                    }
                }
                return@setOnItemClickListener
            }

            // Improve mode: the upgrade values and learned flag come from the self-base database,
            // and the name and weight data from the catalog.
            val where = "id = $int_id"

            val base = DBHelper(this, 2).writableDatabase ?: return@setOnItemClickListener
            val cursor = DB.query(base, "fishes", null, where) ?: return@setOnItemClickListener base.close()
            val chance = cursor.getDouble(cursor.getColumnIndex("chance_upgrade"))
            val percent = cursor.getInt(cursor.getColumnIndex("percent_upgrade"))
            val price = cursor.getInt(cursor.getColumnIndex("price_upgrade"))
            val opened = cursor.getInt(cursor.getColumnIndex("learn")) == 1
            cursor.close()
            base.close()

            if (!opened) {
                HTML.showShortToast(this, getString(R.string.self_base_not_learn), false)
                return@setOnItemClickListener
            }
            val from = arrayOf("names_${App.lang}", "bait_max", "spin_max")
            val r = DB.query(App.fishesDB, "fishes", from, where) ?: return@setOnItemClickListener
            val name = r.getString(0)
            val str = Gameplay.run {
                var result = findMaxWeight(r, 100)
                r.close()
                // The shown weight is the max weight raised by percent_upgrade: 2000 with percent
                // 15 gives 2000 + 300 = 2300.
                result += (result * percent.toDouble() / 100).toInt()
                getWeight(this@ActEncyclopedia, result)
            }
            // Each lab level takes a tenth off a doubled price: lab level 5 and price_upgrade
            // 40000 give 1.5 × 40000 = 60000.
            val new_price = ((2.0 - props.lab_level / 10.0) * price).toInt()
            val price_str = GameEngine.FORMATTER.format(new_price)

            AlertDialog.Builder(this).run {
                setTitle(R.string.improve_fish_title)
                setMessage(getString(R.string.improve_fish, name, str,
                    price_str, chance, percent - 1
                ))
                setPositiveButton(R.string.yes) { _, _ ->
                    if (props.balance >= new_price) {
                        props.balance -= new_price
                        val rand = Math.random() * 100
                        // Math.random() × 100 falls in [0, 100), so `chance` is read as a
                        // percentage. Each success multiplies chance by 0.8 (50 becomes 40),
                        // raises the price by 10000 and adds 1 to the percent.
                        if (rand < chance) {
                            val base = DBHelper(this@ActEncyclopedia, 2).writableDatabase ?: return@setPositiveButton
                            ContentValues(3).run {
                                put("chance_upgrade", chance * 0.8)
                                put("price_upgrade", price + 10000)
                                put("percent_upgrade", percent + 1)
                                base.update("fishes", this, where, null)
                            }
                            base.close()
                            AchievementsHandler.check(this@ActEncyclopedia, 71, 75, 0xFFFFFFFF.toInt(), true)

                            HTML.showShortToast(this@ActEncyclopedia,
                                getString(R.string.improve_fish_success), false)
                        } else {
                            sendPurchase(this@ActEncyclopedia, "Неудачное улучшение рыбы", new_price, props.balance)
                            HTML.showShortToast(this@ActEncyclopedia,
                                getString(R.string.improve_fish_fail), false)
                        }
                        // The balance was lowered before the roll, so it is saved whether the
                        // upgrade succeeded or failed.
                        Settings.save(this@ActEncyclopedia)
                    } else HTML.showShortToast(this@ActEncyclopedia,
                        getString(R.string.no_money, GameEngine.FORMATTER.format(new_price)), false)
                }
                setNegativeButton(R.string.no, null)
                show()
            }
        }

        val from = arrayOf("id", "names_${App.lang}")
        // The catalog cursor is handed to fillData, which matches rows by position.
        DB.query(App.fishesDB, "fishes", from, null, null, null)?.use { fillData(it) }
    }

    fun showAddFishDialog(id: Int) {
        AlertDialog.Builder(this).run {
            setTitle(R.string.self_base_add_fish_title)
            setMessage(R.string.self_base_add_fish)
            setPositiveButton(R.string.yes) { _, _ ->
                props.add_quest = id
                props.add_quest_count = 0
                // The list is on page 4, so loadData runs again and rebuilds it with the new quest
                // state.
                loadData()
            }
            setNegativeButton(R.string.no, null)
            show()
        }
    }

    fun showRemoveFishDialog(id: Int) {
        AlertDialog.Builder(this).run {
            setTitle(R.string.self_base_remove_fish_title)
            setMessage(R.string.self_base_remove_fish)
            setPositiveButton(R.string.yes) { _, _ ->
                props.del_quest = id
                props.del_quest_count = 0
                loadData()
            }
            setNegativeButton(R.string.no, null)
            show()
        }
    }

    override suspend fun loadInfo() = loadData()

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return

        val position = lv.firstVisiblePosition
        // The first visible row and its pixel offset are kept so the reload can restore the same
        // scroll place.
        val y = lv.getChildAt(0)?.let { it.top - lv.paddingTop } ?: 0

        val data = result.data
        // The whole list is reloaded when it was showing, or when the card returned no intent;
        // otherwise the location named in the returned loc_id is reloaded.
        if (page == 5 || data == null) fillDataForEnc(-1, null)
        else {
            val id = data.getIntExtra("loc_id", -1)
            fillLocationFishes(id)
        }
        lv.setSelectionFromTop(position, y)
    }
}
