/*
 * Confirms use of a premium misc item. With classId 0 it extends premium by selectedInt days,
 * saves settings, logs the purchase, shows the premium picture and removes the row. Any other
 * classId opens the chest named by selected instead.
 */
package com.lorriza.truefishing

import android.content.DialogInterface
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.widget.adapters.MiscItemAdapter
import java.util.concurrent.TimeUnit

class ActInventoryPremiumClick(
    private val inventory: ActInventory,
    private val adapter: MiscItemAdapter,
    private val selected: String,
    private val selectedInt: Int,
    private val index: Int,
    private val classId: Byte = 0
) : DialogInterface.OnClickListener {
    /**
     * Holds the same fields in a different argument order, with selectedInt before selected.
     * classId is fixed at 0, so this form always activates premium.
     */
    constructor(inventory: ActInventory, selectedInt: Int, selected: String, adapter: MiscItemAdapter, index: Int) :
        this(inventory, adapter, selected, selectedInt, index, 0)

    override fun onClick(di: DialogInterface, i: Int) {
        val selectedInt = this.selectedInt
        val selected = this.selected
        when (classId) {
            0.toByte() -> {
                // Premium time is added on top of the remaining one, or starts now if none is active
                if (!GameEngine.isPremium()) GameEngine.premium_before = System.currentTimeMillis()
                // Example: with premium inactive and selectedInt 30, the end time becomes now plus
                // 2,592,000,000 ms; with 5 days still left, it becomes that end plus 30 days.
                GameEngine.premium_before += TimeUnit.DAYS.toMillis(selectedInt.toLong())
                Settings.save(inventory)
                PurchaseLogger.sendPurchase(inventory, "Получен и активирован премиум аккаунт на $selected", 0, 0)
                Cards.showTreasurePicture(inventory, "premium", selectedInt, "")
                inventory.removeFromMiscAdapter(adapter, index)
            }
            1.toByte() -> inventory.openChest(adapter, selected, selectedInt, index)
            else -> inventory.openChest(adapter, selected, selectedInt, index)
        }
    }
}
