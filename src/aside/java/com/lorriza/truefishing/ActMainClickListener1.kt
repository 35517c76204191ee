/*
 * Handles a dialog click in one of two modes chosen by flag: confirming the app language, or
 * buying a location permit. Constructor arguments are cast per mode, so callers must pass matching
 * types or onClick throws ClassCastException. A purchase checks the balance, extends and saves the
 * permit, charges and saves the balance, reports the purchase, then refreshes the screen showing
 * the permit.
 */
package com.lorriza.truefishing

import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.drawable.AnimationDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.edit

import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.dialogs.SyncDialog
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.inventory.MiscItems
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.adapters.PermitAdapter

import java.io.File
import java.io.Serializable
import java.util.concurrent.TimeUnit

class ActMainClickListener1(private val data: Serializable, private val context: ContextWrapper, private val target: Any, private val callback: KeyEvent.Callback?, private val flag: Byte) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (flag.toInt()) {
            // Language confirmed: store it and continue startup
            0 -> {
                data as String; context as App; target as SharedPreferences; callback as ActMain
                // data holds the previously stored language; the new one is always saved, but
                // setLang runs only on a change.
                val changed = data != context.lang
                target.edit {
                    putString("lang", context.lang)
                }
                if (changed) context.setLang()
                // The sync dialog starts only when showRestoreDialog returns false.
                if (!showRestoreDialog(callback, false, changed)) SyncDialog(callback).execute()
            }
            // Permit purchase: data holds the prices, which is the chosen duration
            else -> {
                data as Array<*>; context as BaseActivity; target as Permit; callback as TextView?
                val cost = data[which] as Int
                val props = context.props
                if (props.balance < cost) {
                    // With too little balance nothing is saved or charged.
                    HTML.showLongToast(context, context.getString(R.string.chooseloc_permit_error))
                } else {
                    // Positions past 4 yield -1, which sets the permit time to -1 instead of
                    // adding time.
                    val days = when (which) {
                        0 -> 1
                        1 -> 2
                        2 -> 3
                        3 -> 5
                        4 -> 10
                        else -> -1
                    }
                    if (days == -1) target.time = -1
                    else {
                        val bonus = 1f + Skills.get(9, Skills.skills[8]!!.points) / 100f
                        // Example: which = 1 gives 2 days, or 2880 minutes; if Skills.get returns
                        // 10, the bonus is 1.1 and 3168 minutes are added.
                        target.time += (bonus * TimeUnit.DAYS.toMinutes(days.toLong())).toInt()
                    }
                    val id = target.id
                    target.toJSON(File(context.filesDir, "permits"), id)
                    props.balance -= cost
                    Settings.save(context)
                    val items = context.resources.getStringArray(R.array.loc_names)
                    // The permit id also indexes the location name array.
                    MiscItems.sendPurchaseAsync(context, (if (days == -1) "Дом" else "Путёвка на ${HTML.getQuantity(context, R.plurals.days, days)}") + " на локацию ${items[id]}", cost, props.balance)

                    // On the location screen the expiry animation is stopped and hidden; elsewhere
                    // the optional TextView is refreshed.
                    if (context is ActLocation) {
                        val binding = context.binding
                        val permitEnd = binding.permitEnd
                        (permitEnd.drawable as AnimationDrawable).stop()
                        permitEnd.visibility = View.INVISIBLE
                    } else callback?.let { PermitAdapter.updateTime(it, target) }
                }
            }
        }
    }
}
