/*
 * Renames a tackle for a price. With too small a balance, only a toast is shown and nothing
 * changes. Otherwise the item is saved first, then the price is taken from the balance and the
 * settings are saved, and last the inventory is told the item changed.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.widget.TextView

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.inventory.InventoryEvents
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.HTML

/**
 * Renames the tackle to the trimmed text of name for price coins (the rename dialog's OK button).
 */
internal class RenameTackleClickListener(private val activity: BaseActivity, private val price: Int,
    private val priceStr: String?, private val item: InventoryItem, private val name: TextView) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int) {
        val props = activity.props
        // A balance equal to the price passes and is left at 0.
        if (props.balance < price) {
            // priceStr is shown when given; otherwise price is formatted with the game's
            // formatter.
            HTML.showShortToast(activity, activity.getString(R.string.no_money, priceStr ?: GameEngine.FORMATTER.format(price)))
            return
        }
        item.name = name.text.trim().toString()
        ImproveTackleDialogs.save(activity, item)
        // The balance drops only after the renamed item has been saved.
        props.balance -= price
        Settings.save(activity)
        HTML.showShortToast(activity, activity.getString(R.string.success_rename))
        InventoryEvents.notifyItemChanged(item)
    }
}
