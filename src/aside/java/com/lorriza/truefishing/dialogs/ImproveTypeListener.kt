/*
 * Turns the tackle-improvement menu choice into either a confirmation dialog or a fish-picking
 * popup. It first inspects which bonus keys ("exp", "percent") the item's extra_props already
 * hold. Each branch computes a price from the lab level, the fish database or the item itself, and
 * hands it to a dedicated listener that performs the charge, file write and save. An exp bonus and
 * a fish percent bonus exclude each other on one item.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.gameplay.BaseDB
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DB.query
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.EmojiExcludeFilter
import com.lorriza.truefishing.util.getIntArray
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.widget.FishItemAdapter
import com.lorriza.truefishing.widget.models.FishItem

// Handles the chosen tackle improvement: 0 - exp bonus, 1 - chosen fish, 2 - random fish, 3 - rename.
class ImproveTypeListener constructor(private val item: InventoryItem, private val act: BaseActivity) :
    OnClickListener {

    /**
     * The menu index i selects the branch; any index outside 0..3 falls through and does nothing.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        val props = GameEngine.getInstance()
        when (i) {
            0 -> {
                if (item.extra_props.containsKey("percent")) {
                    act.showShortToast(R.string.self_base_tackle_has_bonus)
                } else {
                    // For example, lab_level 3 gives a cap of 6.0 experience.
                    val maxExp = props.lab_level * 2.0
                    var pos = item.extra_props["exp"] ?: 0.0
                    // A stored value above the current cap is clamped to the cap in memory, so the
                    // comparison below treats it as already maxed.
                    if (pos > maxExp)
                        pos = maxExp.also { item.extra_props.put("exp", maxExp) }

                    // Only a value strictly below the cap offers an upgrade; equal to the cap
                    // shows the maximum message.
                    if (pos < maxExp) {
                        // Prices are indexed by lab_level − 1, so level 1 reads the first entry of
                        // exp_price; lab_level must be at least 1 and within the array length.
                        val improvePrice = act.getIntArray(R.array.exp_price)[props.lab_level - 1]
                        val formattedPrice = props.FORMATTER.format(improvePrice)
                        AlertDialog.Builder(act).apply {
                            setTitle(R.string.self_base_improve_exp_title)
                            setMessage(
                                act.getString(
                                    R.string.self_base_improve_exp_message,
                                    maxExp.toInt(),
                                    formattedPrice
                                )
                            )
                            // ImproveExpListener receives maxExp, so accepting sets the bonus
                            // straight to the cap rather than adding to it.
                            setPositiveButton(
                                R.string.yes,
                                ImproveExpListener(props, improvePrice, act, formattedPrice, maxExp, item)
                            )
                            setNegativeButton(R.string.no, null)
                            show()
                        }
                    } else
                        act.showShortToast(R.string.self_base_improve_max)
                }
            }

            1 -> {
                when {
                    // An item with an exp bonus cannot take a fish bonus.
                    item.extra_props.containsKey("exp") -> act.showShortToast(R.string.self_base_tackle_has_bonus)

                    // An existing fish bonus leads to a re-roll offer for the same fish, priced
                    // from the database.
                    item.extra_props.containsKey("percent") -> {
                        BaseDB(act).writableDatabase?.let { db ->
                            val id = item.extra_props["id"]!!.toInt()
                            // A null cursor closes the database and aborts with an exception
                            // rather than continuing without a price.
                            val price = db.query("fishes", arrayOf("learn_price"), "id = $id")
                                ?: run {
                                    db.close()
                                    throw NullPointerException("Cursor = null")
                                }
                            // Re-rolling costs twice the fish's learn_price.
                            val ptrice = price.getInt(0) * 2
                            price.close()
                            db.close()
                            // A failed name lookup leaves name null instead of aborting the
                            // dialog.
                            val name = runCatching { DB.getString(act, DB.namesColumn, "id = $id") }.getOrNull()

                            // improvePrice is the percent cap, lab_level × 1.5, not money.
                            val improvePrice = props.lab_level * 1.5
                            var pos = item.extra_props["percent"] ?: 0.0

                            if (pos > improvePrice)
                                pos = improvePrice.also { item.extra_props.put("percent", improvePrice) }

                            // The share of the cap still above the current bonus: cap 3.0 with pos
                            // 1.2 gives (3.0 − 1.2) / 3.0 × 100 = 60, which is the chance that a
                            // uniform re-roll beats pos.
                            val percent = (improvePrice - pos) / improvePrice * 100
                            AlertDialog.Builder(act).apply {
                                setTitle(R.string.self_base_improve_again_title)
                                setMessage(
                                    act.getString(
                                        R.string.self_base_improve_again_message,
                                        name,
                                        pos,
                                        percent,
                                        ptrice
                                    )
                                )
                                // ReImproveListener gets the cap and current value so it can keep
                                // a new roll only if it is higher.
                                setPositiveButton(
                                    R.string.yes,
                                    ReImproveListener(props, ptrice, act, improvePrice, pos, item)
                                )
                                setNegativeButton(R.string.no, null)
                                show()
                            }
                        }
                    }

                    else -> {
                        // With no bonus yet, a popup lists learnable fishes for the player to pick
                        // from.
                        val popupView = View.inflate(act, R.layout.list_popup, null)

                        // Width uses the full screen parameter and height 85% of it.
                        val doubleMargin = act.getScreenParameter(1).toDouble()
                        val pHeight = (doubleMargin * 0.85).toInt()

                        val pWindow = PopupWindow(popupView, doubleMargin.toInt(), pHeight, true).apply {
                            showAtLocation(act.findViewById<View>(R.id.fishing_lay), Gravity.CENTER, 0, 0)
                        }

                        popupView.findViewById<TextView>(R.id.cancel).setOnClickListener(PreparePWListener(pWindow))

                        popupView.findViewById<ListView>(R.id.items).apply {
                            // For "ud_spin" tackles only fishes that have spin_ids are offered.
                            val fishOnly = item.type == "ud_spin"

                            // Names and spin_ids come from fishes.db, while learn state and prices
                            // come from BaseDB. If any database or cursor is null the list ends up
                            // empty.
                            val fishes = DBHelper(act, "fishes.db").writableDatabase?.let { db1 ->
                                BaseDB(act).writableDatabase?.let { db2 ->
                                    db1.query("fishes", arrayOf("id", "names_${App.INSTANCE.lang}", "spin_ids"))?.let { c1 ->
                                        db2.query("fishes", arrayOf("id", "learn_price"), "learn = 1")?.let { c2 ->

                                            val arr = ArrayList<FishItem>()

                                            // The do-while reads c2's current row before moving,
                                            // so the query helper's cursor must already sit on its
                                            // first row.
                                            do {
                                                // Rows in fishes.db are addressed by position id −
                                                // 1, which relies on that table's ids running from 1
                                                // without gaps in row order.
                                                c1.moveToPosition(c2.getInt(0) - 1)
                                                if (!fishOnly || c1.getString(c1.getColumnIndex("spin_ids")) != null)
                                                    c2.getInt(1).let {
                                                        // The listed price is double the learn price, e.g.
                                                        // learn_price 10000 shows and charges 20000.
                                                        val price = it * 2
                                                        arr.add(
                                                            FishItem(
                                                                c1.getString(1),
                                                                act.getString(R.string.r, props.FORMATTER.format(price)),
                                                                c1.getInt(0),
                                                                price
                                                            )
                                                        )
                                                    }

                                            } while (c2.moveToNext())

                                            c1.close()
                                            c2.close()
                                            db1.close()
                                            db2.close()

                                            // Sorting uses FishItem's own natural ordering.
                                            arr.sort()
                                            return@let arr
                                        }
                                    }
                                }
                            } ?: emptyList<FishItem>()

                            // The adapter and click listener share the same list, so a clicked
                            // position maps to the fish shown at it.
                            adapter = FishItemAdapter(act, fishes)
                            onItemClickListener = ImproveFishPopupListener(act, fishes, item, pWindow)
                        }
                    }
                }
            }

            2 -> {
                // A random fish bonus requires a tackle with neither kind of bonus.
                if (item.extra_props.containsKey("exp") || item.extra_props.containsKey("percent")) {
                    act.showShortToast(R.string.self_base_tackle_has_bonus)
                } else {
                    // With lab_level 2 the random bonus can reach up to 3.0 percent.
                    val maxPercent = props.lab_level * 1.5
                    AlertDialog.Builder(act).apply {
                        setTitle(R.string.self_base_improve_random_fish_titile)
                        // The fixed price 50000 appears in the message and is passed unchanged to
                        // the listener that charges it.
                        setMessage(act.getString(R.string.self_base_improve_random_fish_message, maxPercent, 50000))
                        setPositiveButton(
                            R.string.yes,
                            ImproveRandomFishListener(props, 50000, act, item, maxPercent)
                        )
                        setNegativeButton(R.string.no, null)
                        show()
                    }
                }
            }

            3 -> {
                // Renaming requires at least one bonus entry in extra_props; plain tackles are
                // refused.
                if (item.extra_props.isEmpty()) {
                    act.showShortToast(R.string.self_base_rename_not_allowed)
                } else {
                    // Rename price scales with item.prop, e.g. prop 50 costs 1000.
                    val price = 20 * item.prop
                    val formattedPrice = props.FORMATTER.format(price)
                    View.inflate(act, R.layout.rename_tackle, null).apply view@{
                        findViewById<TextView>(R.id.price).setText(act.getString(R.string.self_base_price, formattedPrice))
                        val tname = findViewById<TextView>(R.id.tname).apply {
                            // Names are limited to 20 characters and filtered by
                            // EmojiExcludeFilter.
                            filters = arrayOf(
                                InputFilter.LengthFilter(20),
                                EmojiExcludeFilter()
                            )
                            text = item.name
                        }

                        AlertDialog.Builder(act).apply {
                            setView(this@view)
                            setPositiveButton("OK", RenameListener(props, price, act, formattedPrice, item, tname))
                            setNegativeButton(android.R.string.cancel, null)
                            // The OK button exists only after show(), so the watcher that toggles
                            // it with the text is attached afterwards.
                            show().getButton(AlertDialog.BUTTON_POSITIVE).let {
                                tname.addTextChangedListener(RenameTextWatcher(it))
                            }
                        }
                    }
                }
            }
        }
    }

}
