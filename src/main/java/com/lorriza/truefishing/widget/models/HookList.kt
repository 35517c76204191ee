/*
 * Inventory list for hooks in which only hooks at full condition stack by name; add returns true
 * when it opens a new row and false when it merges into one.
 */
package com.lorriza.truefishing.widget.models

import com.lorriza.truefishing.inventory.InventoryItem

class HookList : StackableList {
    constructor() : super()
    constructor(list: List<InventoryItem>) : super(list)

    override fun add(item: InventoryItem): Boolean {
        // A hook below 100 always gets its own row, even when the name matches.
        if (item.sost == 100.0) {
            val name = item.name
            val idx = indexOfFirst { it.name == name && it.sost == 100.0 }

            if (idx == -1) {
                addFirst(1, item)
                return true
            }

            ids[idx].addLast(item.id)
            return false
        }
        addFirst(1, item)
        return true
    }
}
