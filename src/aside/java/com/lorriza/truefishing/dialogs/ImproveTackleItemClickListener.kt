/*
 * Routes a click in the tackle list by the clicked item's sost. Below 100 it offers a repair, and
 * otherwise it closes the popup and offers the improve actions menu for that item.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.InventoryItem

internal class ImproveTackleItemClickListener(internal val lv: ListView, internal val act: BaseActivity, internal val pw: PopupWindow): AdapterView.OnItemClickListener {
	override fun onItemClick(listView: AdapterView<*>?, view: View?, position: Int, id: Long) {
		val it = lv.adapter.getItem(position) as InventoryItem
		// A sost of 100.0 or more takes the improve branch; 99.5 still asks for repair.
		if (it.sost < 100) {
			// Passed to RepairYesListener so the list redraws in place, because the popup stays
			// open in the repair case.
			val refresh: () -> Unit = { (lv.adapter as ArrayAdapter<*>).notifyDataSetChanged() }
			val ab = AlertDialog.Builder(act).apply {
				setTitle(R.string.self_base_repair); setMessage(act.getString(R.string.self_base_repair_description))
				setPositiveButton(R.string.self_base_repair_yes, RepairYesListener(act, it, refresh))
				setNegativeButton(R.string.self_base_repair_no, null)
			}
			ab.show()
		} else {
			pw.dismiss()
			val ab = AlertDialog.Builder(act).apply { setTitle(R.string.self_base_improve_title); setItems(R.array.actions_improve, ImproveTypeListener(it, act)) }
			ab.show()
		}
	}
}
