/*
 * Orders quests by id and shows each one by its name.
 */
package com.lorriza.truefishing.widget.models

open class QuestItem(@JvmField val id: Int, @JvmField val status: Int, @JvmField val name: String) : Comparable<QuestItem> {

    /**
     * When both ids are negative the order flips, so -1 sorts before -2.
     */
    override fun compareTo(other: QuestItem): Int =
        if (id < 0 && other.id < 0) other.id.compareTo(id)
        else id.compareTo(other.id)

    override fun toString(): String = name
}
