/*
 * Shared helpers for the game's alert dialogs: plain message dialogs, improving, reinforcing and
 * renaming tackle, re-improving a fish property, and choosing a location permit. Paid actions
 * follow one order: isNotEnoughMoney checks the balance, the price comes off props.balance,
 * Settings.save stores it, and then save writes the changed item. Permit choices are priced here
 * and handed by index to PermitBuyListener, which completes the purchase.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputFilter
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.BaseActLocation
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.EmojiExcludeFilter
import com.lorriza.truefishing.util.HTML

object Dialogs {
    // Returns the stored value (0 if absent); a value above max is capped and the cap is stored.
    @JvmStatic
    fun get(map: MutableMap<String, Double>, key: String, max: Double): Double {
        val value = map[key] ?: 0.0
        if (value > max) {
            map[key] = max
            return max
        }
        return value
    }

    @JvmStatic
    fun showDialog(ctx: Context, title: Int, message: String, r: Runnable?) {
        // The dialog is not cancelable, so only OK closes it, and with a null runnable OK just
        // dismisses. If show throws, the runnable runs at once, so the caller's follow-up still
        // happens.
        AlertDialog.Builder(ctx).run {
            setTitle(title)
            setMessage(message)
            setPositiveButton("OK", r?.let { DialogInterface.OnClickListener { _, _ -> it.run() } })
            setCancelable(false)
            try { show() }
            catch (e: Throwable) { r?.run() }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showDialog(ctx: Context, title: Int, message: Int, finished: Runnable? = null) =
        showDialog(ctx, title, ctx.getString(message), finished)

    /**
     * The highest prop a tackle may be improved to: 500 for reels and 5000 for other tackle,
     * doubled for lake tackle. anyLake takes the lake cap whatever the item, the most any tackle
     * of that type can legitimately reach.
     */
    @JvmStatic
    fun getMaxImprove(item: InventoryItem, anyLake: Boolean): Int {
        val max = if (item.type == "cat") 500 else 5000
        return if (anyLake || item.isForLake()) max * 2 else max
    }

    @JvmStatic
    fun showReImproveFishDialog(a: BaseActivity, it: InventoryItem, k: String) {
        // The fish id is kept in extra_props as a Double; if it is missing, or there is no
        // database, nothing is shown.
        val id = (it.extra_props["id"] ?: return).toInt()
        val h = DBHelper(a, 2).writableDatabase ?: return
        // Reads learn_price from the first column of the fishes row, and a null cursor leaves fish
        // null and ends the call. The re-improve costs twice that, so 1000 becomes 2000.
        val fish = h.use { db ->
            DB.query(db, "fishes", arrayOf("learn_price"), "id = $id", null, null)?.use { cursor -> cursor.getInt(0) }
        }
        if (fish == null) return
        val price = fish * 2
        val pricef = GameEngine.FORMATTER.format(price)

        val fishName = Gameplay.getFishNameByID(id)
        // The cap is lab_level times 1.5 for the percent property (level 4 gives 6.0) and the clan
        // workshop level for any other key. get also trims a stored value that is above it.
        val maxprop = if (k == "percent") a.props.lab_level * 1.5
        else a.props.clan!!.building("workshop").toDouble()
        val prop = get(it.extra_props, k, maxprop)
        // Share of the cap still missing, in percent: a cap of 6.0 with 3.0 stored gives 50.0.
        val time = (maxprop - prop) / maxprop * 100.0
        val param = a.getString(if (k == "percent") R.string.improve_fish_percent
        else R.string.improve_weight)
        AlertDialog.Builder(a).run {
            setTitle(R.string.improve_again_title)
            setMessage(a.getString(
                    R.string.improve_again_message, param, fishName, prop, time, pricef
            ))
            setPositiveButton(R.string.yes) { _, _ ->
                if (isNotEnoughMoney(a, price, pricef)) return@setPositiveButton
                a.props.balance -= price
                Settings.save(a)
                it.extra_props[k] = maxprop
                save(a, it)
            }
            setNegativeButton(R.string.no, null)
            show()
        }
    }

    @JvmStatic
    fun showModifyDialog(a: Activity, it: InventoryItem, tt: InventoryItem, r: Runnable?) {
        var prop: Double
        val msg: String
        if (tt.type == "modifier") {
            val max = getMaxImprove(it, false)
            val ooldprop = it.prop
            if (ooldprop >= max) {
                HTML.showShortToast(a, a.getString(R.string.cant_improve))
                return
            }
            val oldprop = ooldprop.toDouble()
            // A modifier scales the prop by its own percent: tt.prop 10 on 1000 gives 1100.0, then
            // the cap applies, so a reel at 480 ends at 500.
            prop = (tt.prop + 100) / 100.0 * oldprop
            if (prop > max) prop = max.toDouble()
            msg = a.getString(R.string.improve_tackle_message, prop.toInt(), it.prop_add)
        } else {
            // Reinforcement adds up instead, and the total may not pass 50: 45 stored plus 10 is
            // 55, which is refused. get trims the stored value to 50 first.
            prop = tt.prop + get(it.extra_props, "reinforce", 50.0)
            if (prop > 50.0) {
                HTML.showShortToast(a, a.getString(R.string.cant_improve))
                return
            }
            msg = a.getString(R.string.improve_tackle_reinforce_message, prop.toInt())
        }
        AlertDialog.Builder(a).run {
            setMessage(msg)
            // prop is fixed before the dialog opens, so Yes stores exactly the value shown in the
            // message.
            setPositiveButton(R.string.yes) { _, _ ->
                if (tt.type == "modifier") it.prop = prop.toInt()
                else it.extra_props["reinforce"] = prop
                save(a, it)
                r?.run()
            }
            setNegativeButton(R.string.no, null)
            show()
        }
    }

    @JvmStatic
    fun showRenameDialog(a: BaseActivity, adap: BaseAdapter, it: InventoryItem) {
        // Renaming costs 20 per prop point, so prop 300 costs 6000.
        val cost = it.prop * 20
        val costs = GameEngine.FORMATTER.format(cost)

        a.layoutInflater.inflate(R.layout.rename_tackle, null).run view@{
            findViewById<TextView>(R.id.price).text = a.getString(R.string.self_base_price, costs)
            val itname = findViewById<TextView>(R.id.name).apply {
                // Names are held to 20 characters, with EmojiExcludeFilter also applied.
                filters = arrayOf(InputFilter.LengthFilter(20), EmojiExcludeFilter())
                text = it.name
            }
            AlertDialog.Builder(a).run {
                setView(this@view)
                setPositiveButton("OK") { _, _ ->
                    val name = itname.text.toString().trim()
                    if (isNotEnoughMoney(a, cost, costs)) return@setPositiveButton
                    a.props.balance -= cost
                    Settings.save(a)
                    it.name = name
                    save(a, it)
                    adap.notifyDataSetChanged()
                }
                setNegativeButton(android.R.string.cancel, null)
                // The positive button exists only after show, so the watcher is attached then.
                // From that point it disables OK while the field is empty.
                show().getButton(DialogInterface.BUTTON_POSITIVE).run {
                    itname.doAfterTextChanged { text ->
                        isEnabled = !text.isNullOrEmpty()
                    }
                }
            }
        }
    }

    @JvmStatic
    fun showLocErrorDialog(a: BaseActLocation) = showDialog(a, R.string.error, a.getString(R.string.locid_error), a::onBackPressed)
    @JvmStatic
    fun showOKDialog(ctx: Context, title: Int, message: Int) = showDialog(ctx, title, ctx.getString(message), null)

    @JvmStatic
    fun save(ctx: Context, item: InventoryItem) {
        // Each item is written under filesDir/inventory/<type>/, keyed by its id.
        item.toJSON(ctx.filesDir.toString() + "/inventory/" + item.type + '/', item.id)
    }

    @JvmStatic
    fun isNotEnoughMoney(a: BaseActivity, price: Int, lprice: String?) = if (a.props.balance < price) {
        HTML.showShortToast(a, a.getString(R.string.no_money, lprice ?: GameEngine.FORMATTER.format(price)))
        true
    } else false

    @JvmStatic
    fun showBuyPermitDialog(a: BaseActivity, id: Int, loc: ActLocation?, tchttime: TextView?) {
        val path = "${a.filesDir}/permits/"
        val f = "$path$id.json"
        // Without a saved permit file, a new permit is made with this location's price from
        // Cards.prices and time 0, and written at once.
        val permit = Item.getJSON(f)?.run { Permit(optInt("id"), optInt("price"), optInt("time")) } ?:
            Permit(id, Cards.prices[id], 0).also { it.toJSON(f) }
        val price = permit.price
        // A time of -1 marks the permanent permit, which needs no more buying.
        if (permit.time == -1) {
            tchttime?.setText(R.string.chooseloc_house)
            HTML.showLongToast(a, a.getString(R.string.permit_house))
            return
        }

        // 1, 2, 3, 5 and 10 days, then the permanent ("house") permit
        val prices = GameEngine.run {
            val ispremium = isPremium()
            doubleArrayOf(
                price.toDouble(),
                price * 2.0 * 0.97,
                price * 3.0 * 0.95,
                price * 5.0 * 0.92,
                price * 10.0 * 0.9,
                price * 100.0
            ).map {
                // Premium takes a quarter off and toInt truncates. Price 100 gives 100, 194, 285,
                // 460, 900 and 10000, or with premium 75, 145, 213, 345, 675 and 7500.
                val priceex = if (ispremium) it * 0.75
                else it
                priceex.toInt()
            }
        }
        val ssp = a.resources.getStringArray(R.array.permits)
        // zip pairs each price with its format string, so only as many choices appear as both
        // lists hold. The tapped index is what PermitBuyListener reads.
        val a_dates = prices.zip(ssp) { p, s -> String.format(s, GameEngine.FORMATTER.format(p)) }.toTypedArray()

        AlertDialog.Builder(a).run {
            setTitle(R.string.chooseloc_permit)
            setItems(a_dates, PermitBuyListener(prices, GameEngine, a, permit, id, loc, tchttime, path))
            show()
        }
    }
}
