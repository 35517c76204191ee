/*
 * Shared helpers and dialogs for improving tackle. get reads an extra property and clamps it to a
 * limit, and save writes an item to its JSON file; the click listeners call save before deducting
 * money. showModifyDialog applies a modifier or reinforcement item after confirmation.
 * showReImproveFishDialog sells a random reroll of a fish bonus that is kept only when it beats
 * the current value. showRenameDialog builds a paid rename form whose confirm button is handled by
 * RenameTackleClickListener.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.InputFilter
import android.widget.TextView

import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.BaseDB
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.EmojiExcludeFilter
import com.lorriza.truefishing.util.HTML

import java.io.File

object ImproveTackleDialogs {
    // Returns the stored value for key (0 if absent), clamping it and the stored value to limit.
    @JvmStatic
    fun get(map: LinkedHashMap<String, Double>, key: String, limit: Double): Double {
        var value = map[key] ?: 0.0
        if (value > limit) {
            value = limit
            map.put(key, value)
        }
        return value
    }

    /**
     * Each item has its own file at filesDir/inventory/<type>/<id>.json; for example, type "rod"
     * with id 12 is written to inventory/rod/12.json.
     */
    @JvmStatic
    fun save(ctx: Context, item: InventoryItem) {
        item.toJSON(File(File(File(ctx.filesDir, "inventory"), item.type), "${item.id}.json"))
    }

    /**
     * A "modifier" scales item.prop by (mod.prop + 100) / 100, capped at Dialogs.getMaxImprove;
     * for example, prop 200 with mod.prop 10 gives 220. Any other mod type adds mod.prop to
     * "reinforce" and is refused above 50, so 45 + 10 is rejected. Both branches return early with
     * a toast when no improvement is possible.
     */
    @JvmStatic
    fun showModifyDialog(act: Activity, item: InventoryItem, mod: InventoryItem, cb: Runnable) {
        var prop: Double
        val msg = if (mod.type == "modifier") {
            val prop_hide = ActInventory.HIDE_SLOTS
            val max_improve = Dialogs.getMaxImprove(item, false)
            val prop_full = item.prop.toDouble()
            if (prop_full >= max_improve) {
                HTML.showShortToast(act, act.getString(R.string.cant_improve))
                return
            }
            prop = (mod.prop + 100) / 100.0 * prop_full
            if (prop > max_improve) prop = max_improve.toDouble()
            act.getString(R.string.improve_tackle_message, prop.toInt(), item.prop_add)
        } else {
            prop = get(item.extra_props, "reinforce", 50.0) + mod.prop
            if (prop > 50) {
                HTML.showShortToast(act, act.getString(R.string.cant_improve))
                return
            }
            act.getString(R.string.improve_tackle_reinforce_message, prop.toInt())
        }

        val builder = AlertDialog.Builder(act)
        builder.setMessage(msg)
        builder.setPositiveButton(R.string.yes) { _, _ ->
            if (mod.type == "modifier")
                // The change happens only on Yes, and this method does not save the item itself;
                // cb runs right after the change.
                item.prop = prop.toInt()
            else
                item.extra_props.put("reinforce", prop)
            cb.run()
            HTML.showShortToast(act, act.getString(R.string.success_improve))
        }
        builder.setNegativeButton(R.string.no, null)
        builder.show()
    }

    @JvmStatic
    fun showReImproveFishDialog(act: BaseActivity, item: InventoryItem, propKey: String) {
        // Without a stored fish id there is nothing to reroll, so no dialog is shown.
        val fid = item.extra_props["id"]?.toInt() ?: return
        val base = BaseDB(act)
        val db = base.writableDatabase ?: return
        // The price is twice the fish's learn_price (1500 becomes 3000). use closes the database
        // and cursor, and a null cursor makes price null, which ends the method.
        val price = db.use {
            val cursor = DB.query(it, "fishes", arrayOf("learn_price"), "id = $fid", null, null)
            cursor?.use { c ->
                c.getInt(0) shl 1
            }
        }
        if (price == null) return

        val priceStr = GameEngine.FORMATTER.format(price)
        val fishName = Gameplay.getFishNameByID(fid)

        val isPercent = propKey == "percent"
        val max_val = if (isPercent) act.props.lab_level * 1.5
            else act.props.clan!!.building("workshop").toDouble()
        // The current value is clamped to the cap, and the clamped value is also written back into
        // extra_props.
        val current = get(item.extra_props, propKey, max_val)
        // perc is the share of the range above the current value, which is the chance that the
        // reroll wins; for example, cap 6.0 and current 4.5 give 25%.
        val perc = (max_val - current) / max_val * 100

        val type = act.getString(if (propKey == "percent") R.string.improve_fish_percent else R.string.improve_weight)
        val builder = AlertDialog.Builder(act)
        builder.setTitle(R.string.improve_again_title)
        val msg = act.getString(R.string.improve_again_message, type, fishName, current, perc, priceStr)
        builder.setMessage(msg)
        builder.setPositiveButton(R.string.yes) { _, _ ->
            val props = act.props
            // A zero price makes the reroll free, with no balance check and no purchase log.
            if (price > 0) {
                if (props.balance < price) {
                    HTML.showShortToast(act, act.getString(R.string.no_money, priceStr ?: GameEngine.FORMATTER.format(price)))
                    return@setPositiveButton
                }
                props.balance -= price
                Settings.save(act)
            }

            // The money has already been taken, so a losing roll still costs the price.
            val tmp = Math.random() * max_val

            val success = tmp > current
            // Only a higher roll replaces the value and is saved; a losing roll leaves the item
            // unchanged.
            if (success) {
                item.extra_props.put(propKey, tmp)
                save(act, item)
                AchievementsHandler.check(act, 67, 70, -1, true)
            }

            if (price > 0) {
                var p = "Улучшение снасти к $type рыбы"
                if (!success)
                   // Failed attempts are logged with an extra prefix so they stay distinct from
                   // successes.
                   p = "Неудачное $p"
                PurchaseLogger.sendPurchase(act, p, price, props.balance)
            }
            HTML.showShortToast(act, act.getString(if (success) R.string.success_improve else R.string.improve_fail))
        }
        builder.setNegativeButton(R.string.no, null)
        builder.show()
    }

    @JvmStatic
    fun showRenameDialog(act: BaseActivity, item: InventoryItem) {
        // The rename cost scales with the item's prop; for example, prop 150 costs 3000.
        val price = item.prop * 20
        val priceStr = GameEngine.FORMATTER.format(price)
        val layout = act.layoutInflater.inflate(R.layout.rename_tackle, null)
        val price_text: TextView = layout.findViewById(R.id.price)
        price_text.text = act.getString(R.string.self_base_price, priceStr)
        val name_text: TextView = layout.findViewById(R.id.name)
        // The name is limited to 20 characters and also passes through EmojiExcludeFilter.
        name_text.filters = arrayOf(InputFilter.LengthFilter(20), EmojiExcludeFilter())
        name_text.text = item.name
        val d = AlertDialog.Builder(act)
        d.setTitle(R.string.self_base_rename)
        d.setView(layout)
        d.setPositiveButton("OK",
            RenameTackleClickListener(act, price, priceStr, item, name_text))
        d.setNegativeButton(android.R.string.cancel, null)
        // The positive button is fetched after show(), because AlertDialog creates its buttons
        // only once it is shown.
        var btn = d.show().getButton(AlertDialog.BUTTON_POSITIVE)
        name_text.addTextChangedListener(RenameTextWatcher(btn))
    }
}
