package com.lorriza.truefishing.dialogs

import com.lorriza.truefishing.util.HTML.showShortToast
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.widget.models.FishItem

import java.io.File

import kotlin.math.min

internal class RepairItemClickListener(internal val act: BaseActivity, internal val data: List<*>, internal val item: InventoryItem, internal val pw: PopupWindow, internal val onItemRepaired: () -> Unit): AdapterView.OnItemClickListener {
	override fun onItemClick(listView: AdapterView<*>?, view: View?, position: Int, id: Long) {
		val path = "${act.filesDir}/inventory/misc"; val fid = (data[position] as FishItem).id
		InventoryItem.fromJSON(path, "$fid.json")?.let {
			// old is taken before sost changes. The kit then loses 100-old points. E.g. sost 70
			// with a kit of 50: the item goes to 100 and the kit keeps 20.
			val old = item.sost.toInt(); item.sost = min(item.sost+it.prop, 100.0); item.toJSON("${act.filesDir}/inventory/${item.type}", "${item.id}.json")
			if (it.type == "repairkit") it.prop = 0 else it.prop -= 100-old
			// A kit left at zero or below is deleted instead of saved.
			if (it.prop > 0) it.toJSON(path, "$fid.json") else File(path, "$fid.json").delete()
			showShortToast(act, R.string.success_repair); pw.dismiss(); onItemRepaired()
		}
	}
}
