/*
 * Switches the improve-tackle popup between its two tabs: tab1 lists tackle from inventory/ud and
 * the other tab lists inventory/ud_spin, leaving out lake items. Each click rebuilds the adapter.
 * For lists over 15 items, it also wires the search field and its header to that adapter's filter.
 */
package com.lorriza.truefishing.dialogs

import android.view.View
import android.widget.EditText

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.databinding.ImproveTacklePopupBinding
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.widget.adapters.InventoryItemAdapter

import java.io.File

internal class ImproveTackleTabClickListener(
    private val binding: ImproveTacklePopupBinding,
    private val header: View,
    private val act: BaseActivity,
    private val text: EditText
) : View.OnClickListener {

    /**
     * The watcher bound to the current adapter, kept so the next tab click can detach it before
     * the adapter is replaced.
     */
    private var watcher: FishFilterTextWatcher? = null

    override fun onClick(v: View) {
        binding.lv.removeHeaderView(header)

        val type = if (v.id == R.id.tab1) "ud" else "ud_spin"
        val path = File(act.filesDir, "inventory")
        val dir = File(path, type)
        val itemsList = Zipper.items(dir)
        val items: List<InventoryItem> = if (itemsList.isEmpty()) {
            emptyList()
        } else {
            Zipper.sorted(
                "123",
                itemsList.filter { !it.isForLake() }
            )
        }
        val adapter = InventoryItemAdapter(act, items)
        // Detaching first stops the old watcher from filtering an adapter that is no longer shown.
        watcher?.let { text.removeTextChangedListener(it) }
        watcher = null
        // With 16 or more items the search header comes back; at 15 or fewer it stays removed and
        // edits to the text filter nothing.
        if (adapter.count > 15) {
            val newWatcher = FishFilterTextWatcher(adapter.filter)
            watcher = newWatcher
            text.addTextChangedListener(newWatcher)
            // Setting the same text again fires afterTextChanged, so a query already typed is
            // applied to the new list at once.
            text.setText(text.text)
            binding.lv.addHeaderView(header)
        }
        binding.activeTab = v.id
        binding.lv.adapter = adapter
    }
}
