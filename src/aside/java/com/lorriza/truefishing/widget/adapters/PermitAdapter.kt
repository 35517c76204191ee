/*
 * Fills list rows for two screens through one adapter, with kind choosing the getView branch: 0
 * for the location chooser, 1 for clan tours. The secondary constructors fix kind and put screen
 * data into act and imgs, whose meaning differs by kind, so getView casts them back per branch. In
 * kind 0 each row shows a permit's image, blocked marker and time, and its click handlers buy the
 * permit, warn, or open the location. In kind 1 each row shows a tour's name, location, start time
 * and player count.
 */
package com.lorriza.truefishing.widget.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorriza.truefishing.ActChooseLocation
import com.lorriza.truefishing.ActClanTours
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.inventory.buyPermit
import com.lorriza.truefishing.inventory.isBlocked
import com.lorriza.truefishing.inventory.updateTime
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.web.models.ClanTour

import java.util.GregorianCalendar
import com.lorriza.truefishing.util.HTML.showLongToast

@SuppressLint("SetTextI18n")
class PermitAdapter private constructor(private val kind: Byte, context: Context, resID: Int,
                                        objects: List<Any>, val act: Any, val imgs: Any) :
        ArrayAdapter<Any>(context, resID, objects) {

    companion object {
        @JvmField val FREE = intArrayOf(3, 17, 21)
    }

    constructor(act: ActChooseLocation, objects: List<Any>, imgs: ArrayList<Bitmap>) :
            this(0, act, R.layout.chooseloc_item, objects, act, imgs)

    /**
     * For tours, act holds the tour-name list without its last entry and imgs holds the location
     * names; getView reads them in those roles.
     */
    constructor(act: ActClanTours, objects: List<ClanTour>) :
            this(1, act, R.layout.ot_item, objects, act.resources.getStringArray(R.array.tour_names).dropLast(1), act.resources.getStringArray(R.array.loc_names))

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val act = act
        return when (kind.toInt()) {

            0 -> {
                val ai = act as ActChooseLocation
                // Recycled rows keep their old listeners, so every bind below sets them again to
                // capture the current permit.
                val v = convertView ?: ai.layoutInflater.inflate(R.layout.chooseloc_item, null)
                val p: Permit = getItem(position) as Permit
                // Resource 0 clears the marker on a recycled row when this permit is not blocked.
                v.findViewById<ImageView>(R.id.blocked).setImageResource(if (ai.props.isBlocked(p)) R.drawable.choose_blocked else 0)
                val img = v.findViewById<ImageView>(R.id.img)
                val permit = v.findViewById<TextView>(R.id.permit)

                img.setImageBitmap((imgs as ArrayList<Bitmap>)[position])
                permit.updateTime(p)
                img.setOnClickListener {
                    // A permit with time 0 and a nonzero price is sold first; only a permit that
                    // has time or costs nothing moves on to the block check, and locID is set
                    // before ActLocation starts so that screen can read it.
                    if (p.time == 0 && p.price != 0) ai.buyPermit(p, permit)
                    else if (ai.props.isBlocked(p))
                        showLongToast(ai, ai.getString(R.string.location_unavailable))
                    else {
                        ai.props.locID = p.id
                        ai.startActivity(Intent(ai, ActLocation::class.java))
                    }
                }
                permit.setOnClickListener {
                    ai.buyPermit(p, permit)
                }
                // Returning false when no time is left leaves the long press unconsumed.
                permit.setOnLongClickListener {
                    if (p.time > 0) {
                        showLongToast(ai, ai.getString(R.string.permit_left, Gameplay.getTime(ai, p.time, false)))
                        true
                    } else false
                }
                v
            }

            else -> {
                val v = convertView ?: View.inflate(context, R.layout.ot_item, null)
                val t: ClanTour = getItem(position) as ClanTour
                val calendar = GregorianCalendar().apply { timeInMillis = t.startTime }

                // Tour types start at 1, so type 1 takes the first name in the list.
                v.findViewById<TextView>(R.id.name).text = (act as List<*>)[t.type - 1] as CharSequence
                v.findViewById<TextView>(R.id.loc).text = (imgs as Array<String>)[t.loc_id]
                // %tR prints the start time as 24-hour hours and minutes, for example 14:05.
                v.findViewById<TextView>(R.id.time).text = "%tR".format(calendar)
                v.findViewById<TextView>(R.id.players).text = "${t.playersInfo.other} / ${t.players}"
                v
            }
        }
    }
}
