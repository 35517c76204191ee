/*
 * Renames a tackle for a prepaid amount once the player confirms. It takes the text from the
 * dialog's field, trims it, rewrites the item's JSON, then deducts the price and saves settings.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.widget.TextView
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.util.showShortToast

class RenameListener constructor(
    private val props: GameEngine,
    private val price: Int,
    private val act: Activity,
    private val formatted: String,
    private val item: InventoryItem,
    private val tname: TextView
) : OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        if (props.balance >= price) {
            // Trimming removes surrounding whitespace, so "  Rod  " is stored as "Rod".
            item.name = tname.text.trim().toString()
            // The file is written before charging, so a failed write leaves the balance unchanged.
            item.toJSON("${act.filesDir}/inventory/${item.type}", "${item.id}.json")
            props.balance -= price
            Settings.save(false)
            act.showShortToast(R.string.success_rename)
        } else
            act.showShortToast(act.getString(R.string.self_base_no_money, formatted))
    }

}
