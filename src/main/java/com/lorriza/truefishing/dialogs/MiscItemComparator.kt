/*
 * Orders inventory items by prop, highest first, by comparing the pair in swapped order.
 */
package com.lorriza.truefishing.dialogs

import com.lorriza.truefishing.inventory.InventoryItem

internal class MiscItemComparator : Comparator<InventoryItem> {
    override fun compare(i1: InventoryItem, i2: InventoryItem): Int {
        return i2.prop.compareTo(i1.prop)
    }
}
