package com.lorriza.truefishing.dialogs

import com.lorriza.truefishing.util.HTML.showShortToast
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryEvents
import com.lorriza.truefishing.inventory.InventoryItem
import java.io.File
import kotlin.math.min

/**
 * A click on a misc kit in the popup of showModifyPopup: type 0 applies a modifier or reinforce
 * kit to item through the modify dialog, type 1 repairs item with a repair kit.
 */
internal class RepairItemClickListener(internal val act: BaseActivity, internal val item: InventoryItem, internal val pw: PopupWindow, internal val type: Byte): AdapterView.OnItemClickListener {
	override fun onItemClick(listView: AdapterView<*>, view: View?, position: Int, id: Long) {
		val it = listView.adapter.getItem(position) as InventoryItem
		val kitFile = File(act.filesDir, "inventory/misc/${it.id}.json")
		if (type == 0.toByte()) {
			// The kit is used up once the change is confirmed.
			ImproveTackleDialogs.showModifyDialog(act, item, it, Runnable {
				ImproveTackleDialogs.save(act, item); kitFile.delete(); pw.dismiss(); InventoryEvents.notifyItemChanged(item)
			})
			return
		}
		// old is taken before sost changes. The kit then loses 100-old points. E.g. sost 70
		// with a kit of 50: the item goes to 100 and the kit keeps 20.
		val old = item.sost.toInt(); item.sost = min(item.sost+it.prop, 100.0); ImproveTackleDialogs.save(act, item)
		if (it.type == "repairkit") it.prop = 0 else it.prop -= 100-old
		// A kit left at zero or below is deleted instead of saved.
		if (it.prop > 0) it.toJSON(kitFile) else kitFile.delete()
		showShortToast(act, R.string.success_repair); pw.dismiss(); InventoryEvents.notifyItemChanged(item)
	}
}
