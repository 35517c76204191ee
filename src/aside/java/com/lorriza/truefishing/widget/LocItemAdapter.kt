/*
 * Shows the location list with a picture, a permit or time label and a blocked overlay per row,
 * and handles taps on them. A list position maps to a location id through the loc_order array, and
 * permits are read by that id from the permits folder under filesDir. Tapping the picture buys a
 * permit, enters the location by setting the engine's locID and starting ActLocation, or shows a
 * low-level toast. Tapping the label calls buyPermit, and a long press shows the permit's
 * remaining time. isBlocked and buyPermit share the key flag read once at construction.
 */
package com.lorriza.truefishing.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Permit
import com.lorriza.truefishing.dialogs.Dialogs
import com.lorriza.truefishing.util.OBBHelper
import com.lorriza.truefishing.widget.models.LocItem

class LocItemAdapter(@JvmField val context: Activity, items: List<LocItem>)
    : ArrayAdapter<LocItem>(context, R.layout.chooseloc_item, items) {
    val props: GameEngine = GameEngine.getInstance()
    val path   = context.filesDir.toString() + "/permits/"
    val keyInstalled = GameEngine.isKeyInstalled(context)
    val locOrder = context.getIntArray(R.array.loc_order)
    /**
     * One image is loaded per item up front and indexed by list position, so rows beyond the
     * constructor's list would have no image.
     */
    val imgs = OBBHelper.getInstance().let { obb ->
        Array(items.size) { i -> obb.getBitmap("locs/list/" + obb.app.lang + "/loc" + items[i].img + ".png") } }

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: View.inflate(context, R.layout.chooseloc_item, null)
        val loc = getItem(pos)!!
        v.findViewById<ImageView>(R.id.blocked).setImageResource(
            if (isBlocked(pos, loc.time)) R.drawable.choose_blocked else 0)

        val img = v.findViewById<ImageView>(R.id.img)
        val permit = v.findViewById<TextView>(R.id.permit)
        img.setImageBitmap(imgs[pos])
        // A time of -1 shows the house label instead of a duration.
        permit.text = if (loc.time == -1) context.getString(R.string.chooseloc_house)
                      else GameEngine.getTime(context, loc.time, true)

        img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = locOrder[pos]
                val p = Permit.fromJSON(path, i) ?: return
                val have = p.time == -1 && keyInstalled || p.time != 0
                // Positions from 4 onward that hold no permit time go to purchase instead of
                // entry.
                if (p.time == 0 && pos >= 4)
                    buyPermit(pos, permit)
                else if (props.checkLevel(i) && (p.price == 0 || keyInstalled) || have && i != 22) {
                    props.locID = i
                    context.startActivity(Intent(context, ActLocation::class.java))
                } else context.showLongToast(R.string.chooseloc_low_level)
            }
        })

        permit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) = buyPermit(pos, permit)
        })

        permit.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val p = Permit.fromJSON(path, loc.img)
                // Returning false leaves the long press unconsumed, so Android also performs the
                // normal click, which calls buyPermit.
                if (p != null && p.time > 0) {
                    context.showLongToast(context.getString(R.string.permit_left, GameEngine.getTime(context, p.time, false)))
                    return true
                }
                return false
            }
        })
        return v
    }

    /**
     * Checks run in a fixed order. Location 22 is refused, free permits and owned houses (time -1)
     * only get a toast, and blocked locations get the key dialog or a low-level toast. Otherwise
     * the buy dialog opens if the level passes and the key is installed or the id is 3 or 21.
     */
    fun buyPermit(pos: Int, v: TextView) {
        val i = locOrder[pos]
        if (i == 22) {
            context.showLongToast(R.string.permit_lake)
            return
        }

        val p = Permit.fromJSON(path, i) ?: return
        if (p.price == 0) {
            // For a free permit, the low-level toast is shown only when blocked, and the
            // free-permit toast follows in every case.
            if (isBlocked(pos, p.time))
                context.showLongToast(R.string.chooseloc_low_level)
            context.showLongToast(R.string.permit_free)
            return
        }

        if (p.time == -1) {
            context.showLongToast(R.string.chooseloc_have_house)
            return
        }

        if (isBlocked(pos, p.time)) {
            if (!keyInstalled && i != 3 && i != 21)
                Dialogs.showPurchaseKeyDialog(context)
            else context.showLongToast(R.string.chooseloc_low_level)
            return
        }

        if (props.checkLevel(i) && (keyInstalled || i == 3 || i == 21))
            Dialogs.showBuyPermitDialog(context, i, null, v)
        else if (!keyInstalled) Dialogs.showPurchaseKeyDialog(context)
    }

    /**
     * Location 22 is blocked below level 30. A held permit (positive time, or -1 with the key) is
     * never blocked. Otherwise the location is blocked unless the level passes and either the key
     * is installed or pos is at most 5. For example, with time 0, no key and a passing level, pos
     * 3 is open and pos 7 is blocked.
     */
    fun isBlocked(pos: Int, time: Int): Boolean {
        val i = locOrder[pos]
        return when {
            i == 22 && props.level < 30 -> true
            time == -1 && keyInstalled || time > 0 -> false
            else -> !(props.checkLevel(locOrder[pos]) && (keyInstalled || pos <= 5))
        }
    }
}
