/*
 * Handles a pick in the groundbait list. The popup closes first, and the item is read from
 * path/<id>.json for the clicked FishItem. A dialog then asks whether to apply it, and
 * PrikormListener does the work on apply.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.widget.models.FishItem
import java.io.File

internal class PrikormItemClickListener(internal val pw: PopupWindow, internal val act: ActLocation, internal val path: String, internal val data: List<*>): AdapterView.OnItemClickListener {
	override fun onItemClick(listView: AdapterView<*>?, view: View?, position: Int, id: Long) {
		pw.dismiss()
		// An unreadable file gives null, so no dialog appears.
		InventoryItem.fromJSON(File(path, "${(data[position] as FishItem).id}.json"))?.let { item ->
			AlertDialog.Builder(act).apply {
				setMessage(act.getString(R.string.moveprikormto, item.name))
				setPositiveButton(R.string.apply, PrikormListener(act, item, path)); setNeutralButton(android.R.string.cancel, null)
			}.show()
		}
	}
}
