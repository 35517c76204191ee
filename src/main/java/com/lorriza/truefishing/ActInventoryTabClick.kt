/*
 * Switches inventory tabs for the tackle kinds. classId 0 activates tab 1 and lists cruk or ud;
 * any other classId activates tab 2 and lists spin or ud_spin.
 */
package com.lorriza.truefishing

import android.view.View
import com.lorriza.truefishing.databinding.InventoryBinding

class ActInventoryTabClick(
    private val binding: InventoryBinding,
    private val ID: String,
    private val inventory: ActInventory,
    private val classId: Byte = 0
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (classId) {
            0.toByte() -> {
                binding.setActiveTab(1)
                // Both IDs of a pair pick the same list. An ID outside these four only changes the
                // active tab and builds no list.
                when (ID) {
                    "spin", "cruk" -> inventory.createListView(binding, "cruk")
                    "ud", "ud_spin" -> inventory.createListView(binding, "ud")
                }
            }
            else -> {
                binding.setActiveTab(2)
                when (ID) {
                    "spin", "cruk" -> inventory.createListView(binding, "spin")
                    "ud", "ud_spin" -> inventory.createListView(binding, "ud_spin")
                }
            }
        }
    }
}
