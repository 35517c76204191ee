/*
 * Groups inventory items into stacks: the list keeps one item per stack, and `ids` keeps, at the
 * same index, a deque of that stack's ids. Items with sost 100.0 and equal names share a stack,
 * while every other item gets its own.
 */
package com.lorriza.truefishing.widget.models

import android.content.Context

import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem

import kotlin.collections.ArrayDeque

abstract class StackableList : ArrayList<InventoryItem> {

    val ids = ArrayList<ArrayDeque<Int>>()

    constructor() : super()
    constructor(list: List<InventoryItem>) {
        list.forEach { add(it) }
    }

    /**
     * Returns false when the item only joins an existing stack, because the list does not grow.
     */
    override fun add(element: InventoryItem) =
        if (element.sost == 100.0) {
            val name = element.name
            val index = indexOfFirst { it.name == name && it.sost == 100.0 }
            if (index == -1) {
                addFirst(1, element)
                true
            } else {
                ids[index].addLast(element.id)
                false
            }
        } else {
            addFirst(1, element)
            true
        }

    override fun add(index: Int, element: InventoryItem) {
        super.add(index, element)
        ids.add(index, ArrayDeque<Int>().also { it.addLast(element.id) })
    }

    /**
     * Appends a new stack; any count other than 1 fills its deque with count zero ids.
     */
    fun addFirst(count: Int, item: InventoryItem) {
        super.add(item)
        val deque = ArrayDeque<Int>()
        if (count == 1) {
            deque.addLast(item.id)
        } else {
            // A stack of several items gets placeholder ids.
            generateSequence { 0 }.take(count).forEach { deque.addLast(it) }
        }
        ids.add(deque)
    }

    override fun removeAt(index: Int): InventoryItem {
        ids.removeAt(index)
        return super.removeAt(index)
    }

    /**
     * A zero id is a placeholder, so the item keeps its own id; otherwise the item is given its
     * stack's first id before it is returned.
     */
    override fun get(index: Int): InventoryItem {
        val tmp = super.get(index)
        val id = ids[index].first()
        if (id != 0) tmp.id = id
        return tmp
    }

    override fun clear() {
        super.clear()
        ids.clear()
    }

    fun getCount(index: Int) = ids[index].size

    /**
     * A count of 1 shows the plain name; a count of 3 formats misc_name with the name and 3.
     */
    fun getItemName(context: Context, index: Int): String {
        val count = getCount(index); val name = this[index].name
        return if (count == 1) name else context.getString(R.string.misc_name, name, count)
    }
}
