/*
 * Confirms a fish picked from the improve-fish list. The clicked entry's name goes into a
 * yes/cancel dialog. Only yes hands the fish, activity, tackle item and popup to
 * ImproveFishOkListener, and cancel leaves the popup open.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.widget.models.FishItem

internal class ImproveFishItemClickListener(internal val act: BaseActivity, internal val data: List<*>, internal val item: InventoryItem, internal val pw: PopupWindow): AdapterView.OnItemClickListener {
	override fun onItemClick(listView: AdapterView<*>?, view: View?, position: Int, id: Long) {
		// data must hold a FishItem at every adapter position, or the cast throws.
		val it = data[position] as FishItem
		val ab = AlertDialog.Builder(act)
		ab.setMessage(act.getString(R.string.self_base_improve_fish_ask, it.name))
		ab.setPositiveButton(R.string.yes, ImproveFishOkListener(it, act, item, pw))
		ab.setNegativeButton(android.R.string.cancel, null)
		ab.show()
	}
}
