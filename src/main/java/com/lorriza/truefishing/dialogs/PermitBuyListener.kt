/*
 * Completes a permit purchase for the choice tapped in the permit list. It checks the engine
 * balance, extends the permit's time or makes it permanent, deducts the price, saves settings and
 * logs the purchase. It then updates the screen and writes the permit file. Indexes 0 to 4 are
 * timed choices and index 5 is the permanent one.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.util.HTML
import java.util.concurrent.TimeUnit

class PermitBuyListener(private val a_prices: List<Int>, private val engine: GameEngine, private val c: Context, private val permit: Permit,
                        private val id: Int, private val a: Activity?, private val tchttime: TextView?, private val path: String) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val price = a_prices[which]
        if (engine.balance < price) {
            HTML.showLongToast(c, R.string.chooseloc_permit_error)
            return
        }
        val days = intArrayOf(1, 2, 3, 5, 10)
        // Index 5 falls past the five day counts and gives -1, the permanent permit.
        val time = if (which < days.size) days[which] else -1
        if (time == -1) permit.time = -1
        else {
            // Days are turned into minutes, scaled by a skill bonus and added to the time already
            // left. A skill value of 20 gives 1.2, so 3 days add 5184 minutes.
            val skillactk = Skills.get(9, Skills.skills[8].points) / 100f + 1f
            permit.time += (skillactk * TimeUnit.DAYS.toMinutes(time.toLong())).toInt()
        }
        engine.balance -= price
        Settings.save(c)
        val prtime = if (time == -1) "Дом" else "Путёвка на ${HTML.getQuantity(c, R.plurals.days, time)}"
        PurchaseLogger.sendPurchase(c, "$prtime на локацию ${c.resources.getStringArray(R.array.loc_names)[id]}", price, engine.balance)
        // On a location screen the permit-end animation is stopped and hidden; elsewhere the given
        // text view shows the new remaining time.
        if (a is ActLocation) a.binding.permitEnd.run {
            (drawable as AnimationDrawable).stop()
            visibility = View.INVISIBLE
        }
        else tchttime?.text = if (permit.time == -1) c.getString(R.string.chooseloc_house)
        else Gameplay.getTime(permit.time, c, true)
        permit.toJSON(path, id)
    }
}
