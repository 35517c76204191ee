/*
 * Marks tab 2 active in the binding, then rebuilds the inventory list: ud_spin when the selected
 * tab contains "ud", and spin when it is cruk or spin.
 */
package com.lorriza.truefishing

import android.view.View

import com.lorriza.truefishing.databinding.InventoryBinding

class TabTwoClickListener(
    private val inventory: ActInventory,
    private val binding: InventoryBinding) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        binding.activeTab = 2

        if (inventory.selectedTab.contains("ud")) inventory.createListView(binding, "ud_spin")
        if (inventory.selectedTab == "cruk" || inventory.selectedTab == "spin") inventory.createListView(binding, "spin")
    }
}
