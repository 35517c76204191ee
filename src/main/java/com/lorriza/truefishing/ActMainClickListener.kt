/*
 * Handles button clicks for the hub's dialogs. Case 0 stores the chosen language and reapplies it
 * only when it changed, then offers a data restore or, if none is shown, a quest reset. Case 2
 * opens the second game's store page and then passes the same click to the next listener. Any
 * other classId charges for removing an entry from an inventory item's extra properties and
 * refreshes the list.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.widget.BaseAdapter

import androidx.core.content.edit
import androidx.core.net.toUri

import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.dialogs.BackupDialogs
import com.lorriza.truefishing.dialogs.Dialogs
import com.lorriza.truefishing.dialogs.ResetQuestsDialog
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.HTML

/**
 * One listener for three dialogs, chosen by classId. The argument types depend on classId, and a
 * mismatch throws ClassCastException.
 */
class ActMainClickListener(
    private val first: Any,
    private val second: ContextWrapper,
    private val third: Any,
    private val fourth: Any,
    private val classId: Int
) : DialogInterface.OnClickListener {
    /** The download button of the second game's promo: its store page, then next. */
    constructor(act: Activity, next: DialogInterface.OnClickListener) : this(act, act, next, Unit, 2)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val oldLang = first as String
                val app = second as App
                val sPref = third as SharedPreferences
                val a_main = fourth as ActMain

                // oldLang is the value app.lang had when the picker was built, so lang_changed is
                // true only when app.lang differs now.
                val lang_changed = oldLang != app.lang

                sPref.edit {
                    putString("lang", app.lang)
                }
                if (lang_changed) app.setLang()

                // A false return from showRestoreDialog starts the quest reset instead.
                if (!BackupDialogs.showRestoreDialog(a_main, false, lang_changed)) ResetQuestsDialog(a_main).execute()
            }
            2 -> {
                val act = first as Activity
                val next = third as DialogInterface.OnClickListener
                val uriString = "market://details?id=com.lorriza.truefishing2"
                try {
                    // The market URI is tried with the store app's package; if no activity handles
                    // it, the web page opens instead.
                    act.startActivity(Intent(Intent.ACTION_VIEW, uriString.toUri()).setPackage("com.android.vending"))
                } catch (e: ActivityNotFoundException) {
                    val url = "https://play.google.com/store/apps/details?id=com.lorriza.truefishing2"
                    HTML.openURL(act, url)
                }
                // Runs after either path, so the promo's dismissal action happens whichever way
                // the page opened.
                next.onClick(dialog, which)
            }
            else -> {
                val item = first as InventoryItem
                val activity = second as BaseActivity
                val windows = third as ArrayList<String>
                val adapter = fourth as BaseAdapter

                // Removal costs 20 times item.prop; for example, prop 5 costs 100. Without enough
                // money, the method returns and nothing changes.
                val price = item.prop * 20
                if (Dialogs.isNotEnoughMoney(activity, price, null)) return
                item.extra_props.remove("id")
                // which is the chosen row, used as an index into windows to pick the key to drop;
                // the id entry is removed as well.
                item.extra_props.remove(windows[which])
                Dialogs.save(activity, item)

                // The item is saved before the balance is lowered and the settings are written.
                activity.props.balance -= price
                Settings.save(activity)

                HTML.showShortToast(activity, activity.getString(R.string.success_remove), false)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
