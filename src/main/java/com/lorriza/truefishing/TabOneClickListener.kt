/*
 * Marks tab 1 active in the binding, then rebuilds the inventory list: ud when the selected tab
 * contains "ud", and cruk when it is cruk or spin.
 */
package com.lorriza.truefishing

import android.view.View

import com.lorriza.truefishing.databinding.InventoryBinding

class TabOneClickListener(
    private val inventory: ActInventory,
    private val binding: InventoryBinding) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        binding.activeTab = 1

        if (inventory.selectedTab.contains("ud")) inventory.createListView(binding, "ud")
        if (inventory.selectedTab == "cruk" || inventory.selectedTab == "spin") inventory.createListView(binding, "cruk")
    }
}
