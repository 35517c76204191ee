/*
 * Builds misc inventory items and passes grant, premium and purchase-logging calls on to InvLocale
 * and PurchaseLogger. buildItem turns an item key into an InventoryItem whose display name comes
 * from the misc_items string array at a fixed position. stackable decides by name prefix whether
 * an item can be merged.
 */
package com.lorriza.truefishing.inventory

import android.content.Context
import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem

object MiscItems {
    /**
     * The position of each key must match the order of misc_items. Keys "modifier", "repairkit"
     * and "repairkit_big" get a "%" unit and 1. "premium" takes the text after the first space of
     * BillingItems.getDays as its unit. Any other key throws IllegalArgumentException.
     */
    fun buildItem(name: String, prop: Int): InventoryItem {
        val items = App.getContext().resources.getStringArray(R.array.misc_items)
        return when (name) {
            "treasure_bronze" -> InventoryItem(name, items[0], prop, "", 0)
            "treasure_silver" -> InventoryItem(name, items[1], prop, "", 0)
            "treasure_gold" -> InventoryItem(name, items[2], prop, "", 0)
            "key_bronze" -> InventoryItem(name, items[3], prop, "", 0)
            "key_silver" -> InventoryItem(name, items[4], prop, "", 0)
            "key_gold" -> InventoryItem(name, items[5], prop, "", 0)
            "modifier" -> InventoryItem(name, items[6], prop, "%", 1)
            "repairkit" -> InventoryItem(name, items[7], prop, "%", 1)
            "repairkit_big" -> InventoryItem(name, items[8], prop, "%", 1)
            "shoe" -> InventoryItem(name, items[9], prop, "", 0)
            "tincan" -> InventoryItem(name, items[10], prop, "", 0)
            "echo_stock" -> InventoryItem(name, items[11], prop, "", 0)
            "echo_pro" -> InventoryItem(name, items[12], prop, "", 0)
            "echo_premium" -> InventoryItem(name, items[13], prop, "", 0)
            "rightshoe" -> InventoryItem(name, items[14], prop, "", 0)
            "present" -> InventoryItem(name, items[15], prop, "", 0)
            "flake_gold" -> InventoryItem(name, items[16], prop, "", 0)
            "treasure_new_year" -> InventoryItem(name, items[17], prop, "", 0)
            "treasure_army" -> InventoryItem(name, items[18], prop, "", 0)
            "treasure_spring" -> InventoryItem(name, items[19], prop, "", 0)
            "treasure_anniversary" -> InventoryItem(name, items[20], prop, "", 0)
            "treasure_summer" -> InventoryItem(name, items[21], prop, "", 0)
            "treasure_autumn" -> InventoryItem(name, items[22], prop, "", 0)
            "treasure_daily" -> InventoryItem(name, items[23], prop, "", 0)
            "treasure_weekly" -> InventoryItem(name, items[24], prop, "", 0)
            "encyclopedia" -> InventoryItem(name, items[25], prop, "", 0)
            "premium" -> InventoryItem(name, items[26], prop, BillingItems.getDays(App.getContext(), prop).substringAfter(' '), 1)
            else -> throw IllegalArgumentException(name)
        }
    }

    /**
     * Returns the id of the granted item, or 0 when InvLocale.give returns null.
     */
    fun give(name: String, prop: Int): Int = InvLocale.give(App.getContext(), name, prop)?.id ?: 0

    // The grants themselves are InvLocale's.
    fun give(c: Context, id: String, `val`: Int) = InvLocale.give(c, id, `val`)

    fun giveItem(c: Context, id: String, rbk: Boolean) = InvLocale.giveItem(c, id, rbk)

    fun addPremium(c: Context, days: Int) = InvLocale.addPremium(c, days)

    /**
     * Despite its name, this calls PurchaseLogger.sendPurchase directly.
     */
    fun sendPurchaseAsync(c: Context, name: String, price: Int, balance: Int) =
        PurchaseLogger.sendPurchase(c, name, price, balance)

    @JvmField
    val STACKABLE = arrayOf(
        "treasure",
        "key", "flake", "present", "modifier", "repairkit", "tincan", "shoe", "rightshoe"
    )

    /**
     * Matching is by prefix, so "treasure_gold", "key_silver" and "repairkit_big" stack.
     * "rightshoe" needs its own entry because it does not start with "shoe". "echo_pro",
     * "encyclopedia" and "premium" do not stack.
     */
    fun stackable(name: String) = STACKABLE.any { name.startsWith(it) }
}
