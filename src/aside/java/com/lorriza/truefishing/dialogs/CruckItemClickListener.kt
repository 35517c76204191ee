/*
 * Swaps the hook (cruk) fitted to a rod when the player picks a row in a popup list. On a real
 * change, both branches close the popup and write the previous hook back to the inventory folder
 * under a fresh id. They then store the new hook in the rod's invset file, delete its inventory
 * file and set it on the rod. Index 0 reads the pick from a JSON file named by the row id and
 * refreshes bait and depth. Any other index takes the adapter's item and refreshes only the depth
 * label.
 */
package com.lorriza.truefishing.dialogs

import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.gameplay.Rod
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.HTML

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * Select a cruk for rod.
 */
internal class CruckItemClickListener : AdapterView.OnItemClickListener {
    private val window: PopupWindow
    /**
     * Mutable holder for the fitted hook, also held by whoever built the listener; null when no
     * hook is fitted, and replaced here by the picked item.
     */
    private val cruk_ref: Ref.ObjectRef<InventoryItem?>
    private val location: ActLocation
    private val rod: Rod
    /**
     * Inventory folder holding one <id>.json file per hook; previous hooks are written here and
     * picked ones are deleted from it.
     */
    private val file: File
    /**
     * 0 selects the file-reading branch of onItemClick; any other value selects the adapter
     * branch.
     */
    private val index: Byte

    constructor(
        window: PopupWindow,
        cruk_ref: Ref.ObjectRef<InventoryItem?>,
        location: ActLocation,
        rod: Rod,
        file: File
    ) {
        this.window = window
        this.cruk_ref = cruk_ref
        this.location = location
        this.rod = rod
        this.file = file
        this.index = 0
    }

    constructor(
        window: PopupWindow,
        cruk_ref: Ref.ObjectRef<InventoryItem?>,
        location: ActLocation,
        rod: Rod,
        file: File,
        index: Byte
    ) {
        this.window = window
        this.cruk_ref = cruk_ref
        this.location = location
        this.rod = rod
        this.file = file
        this.index = index
    }

    override fun onItemClick(adapter: AdapterView<*>, v: View?, position: Int, id: Long) {
        when(index) {
            0.toByte() -> {
                window.dismiss()
                if (cruk_ref.element != null) {
                    // With a hook fitted, row 0 means keep it: the popup closes and nothing else
                    // changes.
                    if (position == 0) return
                }

                // Runs before the read, so the rod is reset even when the chosen file can't be
                // read.
                location.resetFish(rod)
                val n = rod.n

                val cruk = cruk_ref.element
                // A null read skips fitting and leaves the previous hook fitted.
                val selected = InventoryItem.fromJSON(File(file, "$id.json"))

                if (cruk != null && selected != null) {
                    // The previous hook goes back to the inventory only once the new one has been
                    // read, under an id from HTML.getFreeID.
                    cruk.id = HTML.getFreeID(file)
                    cruk.toJSON(file, cruk.id)
                }

                if (selected != null) {
                    cruk_ref.element = selected
                    // Example: a rod with n 2 writes inventory/invsets/cruk2.json under the app's
                    // files folder.
                    val fileName = File(location.filesDir, "inventory/invsets/cruk$n.json")
                    selected.toJSON(fileName)
                    // Removes the picked hook from the inventory folder, e.g. row id 42 deletes
                    // 42.json.
                    File(file, "$id.json").delete()

                    rod.invset.hook = cruk_ref.element!!
                    // The default spin speed depends on the new hook's name, so it is set after
                    // rod.invset.hook changes.
                    location.props.setDefaultSpinSpeed(location, n.toInt(), rod.invset.hook.name)
                    location.showBaitAndDepth(null, cruk_ref.element!!, n)
                }
            }
            else -> {
                window.dismiss()
                if (cruk_ref.element != null) {
                    if (position == 0) return
                }

                location.resetFish(rod)
                val n = rod.n

                val cruk = cruk_ref.element
                if (cruk != null) {
                    cruk.id = HTML.getFreeID(file)
                    cruk.toJSON(file, cruk.id)
                }

                // This branch takes the adapter's item with no file read and always writes the
                // previous hook back; the row id still names the file deleted below.
                cruk_ref.element = adapter.adapter.getItem(position) as InventoryItem
                val fileName = File(location.filesDir, "inventory/invsets/cruk$n.json")
                cruk_ref.element!!.toJSON(fileName)
                File(file, "$id.json").delete()

                rod.invset.hook = cruk_ref.element!!
                // Feeders show no depth
                val text = if (!Gameplay.isFeeder(rod.invset.hook))
                    location.props.depths[n.toInt()].toString()
                else
                    null
                // TDepth must be non-null here or the !! throws.
                ActLocation.setDepth(location.TDepth!!, text)
            }
        }
    }
}
