package com.lorriza.truefishing

import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.BaseAdapter

import androidx.core.content.edit

import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.dialogs.Dialogs
import com.lorriza.truefishing.dialogs.ResetQuestsDialog
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.HTML

/**
 * One listener for two dialogs, chosen by classId. The argument types depend on classId, and a
 * mismatch throws ClassCastException.
 */
class ActMainClickListener(
    private val first: Any,
    private val second: ContextWrapper,
    private val third: Any,
    private val fourth: Any,
    private val classId: Int
) : DialogInterface.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val oldLang = first as String
                val app = second as App
                val sPref = third as SharedPreferences
                val a_main = fourth as ActMain

                // Compared with the language read before the dialog opened, so setLang runs only
                // on a real change.
                val lang_changed = oldLang != app.lang

                sPref.edit {
                    putString("lang", app.lang)
                }
                if (lang_changed) app.setLang()

                // The quest reset dialog runs only when showRestoreDialog returns false.
                if (!a_main.showRestoreDialog(false, lang_changed)) ResetQuestsDialog(a_main).execute()
            }
            else -> {
                val item = first as InventoryItem
                val activity = second as BaseActivity
                val windows = third as ArrayList<String>
                val adapter = fourth as BaseAdapter

                // Removal costs 20 per prop: prop 3 costs 60. "id" is always removed along with
                // the chosen entry, and the money is taken after the item is saved.
                val price = item.prop * 20
                if (Dialogs.isNotEnoughMoney(activity, price, null)) return
                item.extra_props.remove("id")
                item.extra_props.remove(windows[which])
                Dialogs.save(activity, item)

                activity.props.balance -= price
                Settings.save(activity)

                HTML.showShortToast(activity, activity.getString(R.string.success_remove), false)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
