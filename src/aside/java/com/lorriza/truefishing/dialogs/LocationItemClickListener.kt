/*
 * Handles a click in two location popups, chosen by the constructor: the groundbait list, whose
 * rows name JSON files in a folder, and the bait list for one rod. A groundbait pick opens a
 * confirm dialog that hands the item and its file to ApplyBaitListener. A bait pick takes one unit
 * from the inventory stock and puts it on the rod's bait slot. It then saves the slot and
 * re-selects that rod.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.Rod
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.inventory.InventoryItem

import java.io.File

internal class LocationItemClickListener : AdapterView.OnItemClickListener {
    /**
     * A File folder when index is 0, a Rod when index is 1; onItemClick casts it according to
     * index.
     */
    private val param: Any
    private val window: PopupWindow
    private val act: ActLocation
    private val index: Byte

    /**
     * Groundbait popup
     * @param a ActLocation instance
     * @param dir Prikormka folder
     * @param w Popup window
     */
    constructor(a: ActLocation, dir: File, w: PopupWindow) {
        act = a
        param = dir
        window = w
        index = 0
    }

    /**
     * Baits popup
     * @param a ActLocation instance
     * @param w Popup window
     * @param rod Rod
     */
    constructor(a: ActLocation, w: PopupWindow, rod: Rod) {
        act = a
        param = rod
        window = w
        index = 1
    }

    override fun onItemClick(adapter: AdapterView<*>, v: View?, position: Int, id: Long) {
        when(index) {
            0.toByte() -> {
                window.dismiss()
                // The row id names the item's file, e.g. id 7 reads 7.json in the folder.
                val file = File(param as File, "$id.json")
                val item = InventoryItem.fromJSON(file)
                if (item != null) {
                    val b = AlertDialog.Builder(act)
                    b.setMessage(act.getString(R.string.use_prikorm, item.name))
                    b.setPositiveButton(R.string.apply, ApplyBaitListener(act, item, file))
                    b.setNeutralButton(android.R.string.cancel, null)
                    b.show()
                }
            }
            1.toByte() -> {
                val rod = param as Rod
                window.dismiss()
                val bait = adapter.adapter.getItem(position) as BaitItem
                // An already chosen bait needs nothing more: the popup just closes.
                if (!bait.chosen) {
                    val props = act.props
                    val bait_in_inv = Gameplay.getBait(act, bait)

                    if (bait_in_inv != null) {
                        val path = File(act.filesDir, "inventory/nazh/${bait_in_inv.id}.json")

                        // Takes one unit from the stock: 3 becomes 2 and is saved, 1 becomes 0 and
                        // the file is deleted.
                        bait_in_inv.prop--
                        if (bait_in_inv.prop == 0)
                            path.delete()
                        else
                            bait_in_inv.toJSON(path)
                    }

                    // The rod carries exactly one unit of the bait.
                    bait.prop = 1

                    act.resetFish(rod)
                    // Rod 1 uses the first bait slot, nazh1.json and selector 1; every other n
                    // uses the second slot.
                    if (rod.n == 1.toByte()) {
                        // Cancels that rod's pending float animation before the bait changes.
                        act.DelayFloatAnim1?.cancel()
                        act.DelayFloatAnim1 = null
                        props.baits.first = bait
                        val fileName = File(act.filesDir, "inventory/invsets/nazh1.json")
                        bait.toJSON(fileName)
                        // Re-selects the rod through the same handler a tap on its selector uses.
                        act.onRodSelectorClick(act.ImgSelector1!!)
                    } else {
                        act.DelayFloatAnim2?.cancel()
                        act.DelayFloatAnim2 = null
                        props.baits.second = bait
                        val fileName = File(act.filesDir, "inventory/invsets/nazh2.json")
                        bait.toJSON(fileName)
                        act.onRodSelectorClick(act.ImgSelector2!!)
                    }
                }
            }
        }
    }
}
