package com.lorriza.truefishing

import android.widget.BaseAdapter
import com.lorriza.truefishing.databinding.ImproveTacklePopupBinding
import kotlinx.coroutines.flow.FlowCollector

/**
 * One collector shared by several flows: every emission refreshes a list, the inventory's
 * (classId 0) or the improve-tackle popup's (3).
 */
class ActInventoryPostCreateCollector(
    private val thisRef: Any,
    private val classId: Byte = 0
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (classId) {
            // The value is ignored; every emission just refreshes the inventory list.
            0.toByte() -> {
                val binding = (thisRef as ActInventory).binding
                (binding.lv.adapter as BaseAdapter).notifyDataSetChanged()
            }
            3.toByte() -> {
                val binding = (thisRef as ImproveTacklePopupBinding)
                (binding.lv.adapter as BaseAdapter).notifyDataSetChanged()
            }
        }
    }
}
