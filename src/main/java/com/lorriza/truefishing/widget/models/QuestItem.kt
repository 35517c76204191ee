package com.lorriza.truefishing.widget.models

open class QuestItem(val id: Int, val status: Int, val name: String) : Comparable<QuestItem> {

    override fun compareTo(other: QuestItem): Int =
        if (id < 0 && other.id < 0) other.id.compareTo(id)
        else id.compareTo(other.id)

    override fun toString(): String = name
}
