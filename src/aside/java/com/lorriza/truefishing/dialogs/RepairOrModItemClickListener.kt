/*
 * Applies a misc kit (mod) to the tackle item clicked in the popup. A repair kit raises sost at
 * once, and any other kit raises prop after a yes/no dialog. Both save the item as JSON under
 * path, report to act.updateMiscList with pos, show a toast and close the popup.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import com.lorriza.truefishing.util.HTML.showShortToast
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.InventoryItem

import kotlin.math.max
import kotlin.math.min

internal class RepairOrModItemClickListener(internal val data: List<*>, internal val mod: InventoryItem, internal val path: String, internal val act: ActInventory, internal val pos: Int, internal val pw: PopupWindow): AdapterView.OnItemClickListener {
	override fun onItemClick(listView: AdapterView<*>?, view: View?, position: Int, id: Long) {
		val item = data[position] as InventoryItem
		if (mod.type.startsWith("repairkit")) {
			if (item.sost < 100) {
				// Worked case: kit prop 30 and sost 80 leave the kit at 10 and sost at 100. A type
				// exactly "repairkit" is always emptied to 0, while longer names keep what the
				// repair did not use.
				val old = mod.prop; mod.prop = max(0, if (mod.type == "repairkit") 0 else mod.prop-(100-item.sost.toInt()))
				item.sost = min(item.sost+old, 100.0); item.toJSON(path, "${item.id}.json"); act.updateMiscList(mod, old, pos); showShortToast(act, R.string.success_repair); pw.dismiss()
			} else showShortToast(act, R.string.cant_repair)
		} else {
			// Cap on prop: lake tackle 1000 for "cat" and 10000 otherwise; other tackle 500 or
			// 5000.
			val max = if (item.isForLake) if (item.type == "cat") 1000 else 10000 else if (item.type == "cat") 500 else 5000
			if (item.prop < max) {
				// The kit's prop is a percent boost: mod.prop 20 on item.prop 1000 gives 1200,
				// under a cap of 5000.
				val c = min(((mod.prop+100)/100.0*item.prop).toInt(), max)
				val ab = AlertDialog.Builder(act).apply {
					setMessage(act.getString(R.string.improve_tackle_message, c, item.prop_add))
					setPositiveButton(R.string.yes, object: DialogInterface.OnClickListener {
						override fun onClick(dialog: DialogInterface?, which: Int) {
							// The kit's prop goes out unchanged here, while the repair branch
							// passes its value from before the repair.
							item.prop = c; item.toJSON(path, "${item.id}.json"); act.updateMiscList(mod, mod.prop, pos); showShortToast(act, R.string.success_improve); pw.dismiss()
						}
					})
					setNegativeButton(R.string.no, null)
				}
				ab.show()
			} else showShortToast(act, R.string.cant_improve)
		}
	}
}
