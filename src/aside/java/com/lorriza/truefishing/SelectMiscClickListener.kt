/*
 * Reacts to a choice among four options. The clicked index picks an inventory subfolder, a popup
 * sized from screen parameters is shown over the root view, and the items stored in that folder
 * are listed in it, sorted. Clicking an entry hands the list, folder path, misc item, position and
 * popup to ShowRepairOrModPopupListener, while Cancel goes to PreparePWClickListener.
 */
package com.lorriza.truefishing

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.dialogs.PreparePWClickListener
import com.lorriza.truefishing.dialogs.ShowRepairOrModPopupListener
import com.lorriza.truefishing.widget.InventoryItemAdapter

import java.io.File

class SelectMiscClickListener(
    private val inventory: ActInventory,
    private val item: InventoryItem,
    private val position: Int) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface, i: Int)
    {
        // Index 0 to 3 picks ud, ud_spin, cat or les; any other index gives an empty name, so the
        // inventory folder itself is listed.
        val s = when (i) {
            0 -> "ud"
            1 -> "ud_spin"
            2 -> "cat"
            3 -> "les"
            else -> ""
        }
        val v: View = View.inflate(inventory, R.layout.list_popup, null)

        val dm0 = inventory.getScreenParameter(0)
        val dm1 = inventory.getScreenParameter(1)
        val land = inventory.orientation_changed
        // In landscape the size is 0.75 by 0.85 of parameter 1; otherwise it is 0.85 of parameter
        // 0 by parameter 0, so 1000 gives 850 by 1000.
        val pw = PopupWindow(v, if (land) (dm1 * 0.75).toInt() else (dm0 * 0.85).toInt(), if (land) (dm1 * 0.85).toInt() else dm0, true)
        val c: View = inventory.findViewById(R.id.root)
        pw.showAtLocation(c, Gravity.CENTER, 0, 0)

        v.findViewById<TextView>(R.id.cancel).setOnClickListener(PreparePWClickListener(pw))
        val path = "${inventory.filesDir}/inventory/$s"
        val files = File(path).list()
        // If the folder is missing or empty, the popup still shows, with no adapter set on its
        // list.
        if (files != null && files.isNotEmpty()) {
            val list = ActInventory.sortedBy(ActInventory.mapToInventoryItem(files, path), "123")
            val lv = v.findViewById<ListView>(R.id.lv)
            lv.adapter = InventoryItemAdapter(inventory, list, inventory.tablet)
            lv.onItemClickListener = ShowRepairOrModPopupListener(list, item, path, inventory, position, pw)
        }
    }
}
