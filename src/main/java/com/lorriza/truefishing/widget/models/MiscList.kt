/*
 * Inventory list for miscellaneous items that stacks by type prefix, by type plus prop, or not at
 * all; add returns true for a new row and false when the id joins an existing one.
 */
package com.lorriza.truefishing.widget.models

import com.lorriza.truefishing.inventory.InventoryItem

class MiscList(list: List<InventoryItem>) : StackableList(list) {
    fun indexOf(type: String) = indexOfFirst { it.type == type }

    override fun add(item: InventoryItem): Boolean {
        val type = item.type
        // Prefix match, so a type such as "shoe" also matches any type beginning with it; e.g.
        // "rightshoe" stacks on its own existing row.
        if (STACKABLE.any { type.startsWith(it) }) {
            val idx = indexOf(type)
            if (idx == -1) {
                addFirst(1, item)
                return true
            }

            ids[idx].addLast(item.id)
            return false
        }
        // These types stack only when prop matches as well, so kits with different props stay
        // separate.
        if (type == "premium" || type == "modifier" || type.indexOf("kit") != -1) {
            val prop = item.prop
            val idx = indexOfFirst { it.type == type && it.prop == prop }

            if (idx == -1) {
                addFirst(1, item)
                return true
            }

            ids[idx].addLast(item.id)
            return false
        }
        // For these types prop is passed as the row's first argument instead of 1.
        if (type == "" || type == "active") {
            addFirst(item.prop, item)
            return true
        }

        addFirst(1, item)
        return true
    }

    companion object {
        @JvmField
        val STACKABLE = arrayOf(
            "treasure", "key", "flake", "present", "tincan",
            "shoe", "rightshoe", "pearl", "ribbon"
        )
    }
}
