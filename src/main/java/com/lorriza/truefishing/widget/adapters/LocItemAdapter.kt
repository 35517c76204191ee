/*
 * Binds each location in the choose-location list to a row with its picture, a lock icon and its
 * permit time, and sends taps either to ActLocation or into the permit purchase flow. Permit state
 * for a location is kept in a JSON file under the app's files directory, named by location id.
 * Each reader here creates and saves a default permit (catalogue price, time 0) when that file is
 * missing. isBlocked decides the lock state from level, key and permit time, and both getView and
 * buyPermit use it. A list position i is turned into a location id through Cards.order.
 */
package com.lorriza.truefishing.widget.adapters

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorriza.truefishing.ActChooseLocation
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.dialogs.Dialogs
import com.lorriza.truefishing.dialogs.ShopLinkListener
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.models.LocItem

import java.util.ArrayList

class LocItemAdapter(@JvmField val act: ActChooseLocation, items: ArrayList<LocItem>) :
    ArrayAdapter<LocItem?>(act, R.layout.chooseloc_item, items) {
    /**
     * One bitmap per list position, loaded once in init so getView only looks them up; the indexes
     * match the items list.
     */
    @JvmField val imgs: Array<Bitmap?>
    @JvmField val path = act.filesDir.toString() + "/permits/"
    /**
     * Location ids (compared with Cards.order values, not with positions) whose permits can be
     * handled without the key installed.
     */
    @JvmField val free = intArrayOf(3, 17, 21)

    init {
        val ah = AssetsHelperImpl.getInstance()
        // The asset path includes the app language, so each language has its own image folder.
        imgs = Array(items.size) {
            ah.getBitmap(
                "locs/list/" + ah.app.lang + "/" + items[it].img + ".png"
            )
        }
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        // Reuses the row view the list passes in; otherwise inflates a new row with no parent.
        val view1 = view ?: act.layoutInflater.inflate(R.layout.chooseloc_item, null)

        val item = getItem(i)!!

        val blocked = isBlocked(act.props, i, item.time)
        val icon = if (blocked) R.drawable.choose_blocked else 0
        (view1.findViewById<View>(R.id.blocked) as ImageView).setImageResource(icon)

        val img = view1.findViewById<View>(R.id.img) as ImageView
        val permit = view1.findViewById<View>(R.id.permit) as TextView
        img.setImageBitmap(imgs[i])

        // Time -1 marks a house rather than a timed permit, so the house label replaces the
        // remaining time.
        permit.text = if (item.time == -1) act.getString(R.string.chooseloc_house)
        else Gameplay.getTime(item.time, act, true)
        img.setOnClickListener {
            val l = Cards.order[i]
            val s = path + l + ".json"
            // Stored permit, or a fresh one saved with the default price
            val perm = Item.getJSON(s)?.let { Permit(it.optInt("id"), it.optInt("price"), it.optInt("time")) }
                ?: Permit(l, Cards.prices[l], 0).also { it.toJSON(s) }
            // x ends up 1 whenever the permit time is nonzero, that is, for a house or for a
            // running permit.
            var x = 0
            if (perm.time == -1 && act.props.isKeyInstalled || perm.time != 0) x = 1
            // A location at position 3 or later with no permit goes to the purchase flow; e.g.
            // position 5 with time 0 calls buyPermit, while position 1 with time 0 falls through
            // to the level check.
            if (perm.time == 0 && i >= 3) buyPermit(
                act,
                i,
                permit
            ) else if (act.props.checkLevel(l) && (perm.price == 0 || act.props.isKeyInstalled) || x != 0 && l != 22) {
                // The location opens when the level is met and the price is 0 or the key is
                // installed, or when any permit is held, except at location 22.
                act.props.locID = l
                act.startActivity(Intent(act, ActLocation::class.java))
            } else HTML.showLongToast(act, R.string.chooseloc_low_level)
        }
        permit.setOnClickListener { buyPermit(act, i, permit) }
        permit.setOnLongClickListener(View.OnLongClickListener {
            val id = item.img
            val s = path + id + ".json"
            val perm = Item.getJSON(s)?.let { Permit(it.optInt("id"), it.optInt("price"), it.optInt("time")) }
                ?: Permit(id, Cards.prices[id], 0).also { it.toJSON(s) }
            // Long press only reports the remaining time; returning false for time 0 or -1 leaves
            // the press unconsumed.
            if (perm.time <= 0) return@OnLongClickListener false
            HTML.showLongToast(
                act, act.getString(
                    R.string.permit_left,
                    Gameplay.getTime(perm.time, act, false)
                ), false
            )
            true
        })

        return view1
    }

    /**
     * id is a list position and is mapped to a location id first; this method only shows toasts or
     * dialogs, and the purchase itself is handed to Dialogs.showBuyPermitDialog.
     */
    fun buyPermit(act: ActChooseLocation, id: Int, permit: TextView) {
        val l = Cards.order[id]
        if (l == 22) {
            HTML.showLongToast(act, R.string.permit_lake)
            return
        }

        val path = this.path + l + ".json"
        val cost = Item.getJSON(path)?.let { Permit(it.optInt("id"), it.optInt("price"), it.optInt("time")) }
            ?: Permit(l, Cards.prices[l], 0).also { it.toJSON(path) }

        // Zero-price locations need no permit; when the row is also locked, the low-level toast is
        // shown before the free one.
        if (cost.price == 0) {
            if (isBlocked(act.props, id, cost.time)) {
                HTML.showLongToast(act, act.getString(R.string.chooseloc_low_level))
            }
            HTML.showLongToast(act, act.getString(R.string.permit_free))
            return
        }
        // A house has no expiry, so there is nothing to buy.
        if (cost.time == -1) {
            HTML.showLongToast(act, R.string.chooseloc_have_house)
            return
        }

        if (isBlocked(act.props, id, cost.time)) {
            // Without the key, a locked location outside the free set gets the shop offer;
            // otherwise the lock comes from level.
            if (!act.props.isKeyInstalled && !free.contains(l)) {
                if (App.isRobokassaAvailable()) {
                    val ad = AlertDialog.Builder(act)
                    ad.setTitle(R.string.chooseloc_full)
                    ad.setMessage(R.string.main_buy_full_server_shop)
                    ad.setPositiveButton(R.string.server_shop, ShopLinkListener(act, 0))
                    ad.setNegativeButton(android.R.string.cancel, null)
                    ad.show()
                } else HTML.showLongToast(act, act.getString(R.string.chooseloc_full))
            } else HTML.showLongToast(act, act.getString(R.string.chooseloc_low_level))
        } else if (act.props.checkLevel(l) && (act.props.isKeyInstalled || free.contains(l)))
            // The dialog opens only when the level is met and either the key is installed or the
            // location is free; otherwise, without the key, the shop offer repeats, and with the
            // key but too low a level nothing is shown.
            Dialogs.showBuyPermitDialog(act, l, null, permit)
        else if (!act.props.isKeyInstalled) if (App.isRobokassaAvailable()) {
            val ad = AlertDialog.Builder(act)
            ad.setTitle(R.string.chooseloc_full)
            ad.setMessage(R.string.main_buy_full_server_shop)
            ad.setPositiveButton(R.string.server_shop, ShopLinkListener(act, 0))
            ad.setNegativeButton(android.R.string.cancel, null)
            ad.show()
        } else HTML.showLongToast(act, act.getString(R.string.chooseloc_full))
    }

    companion object {
        // Location 22 needs level 30; others are blocked without a valid permit when the level is too low
        // or, without the key, past the first six entries
        @JvmStatic
        fun isBlocked(p: GameEngine, id: Int, time: Int): Boolean {
            // E.g. location 22 at level 29 is always blocked; any time above 0 is never blocked;
            // time -1 with the key is not blocked; time 0 at position 6 without the key is blocked
            // even when the level is met.
            val l = Cards.order[id]
            return l == 22 && p.level < 30 || (time != -1 || !p.isKeyInstalled) && time <= 0 &&
                    (!p.checkLevel(l) || !p.isKeyInstalled && id > 5)
        }
    }
}
