/*
 * Applies a groundbait item. It restarts the engine's Prikorm task, records the active bait and
 * its numeric ID, uses up one unit of the stored item, and then tells the player through a toast
 * and the logs.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.gameplay.Prikorm
import com.lorriza.truefishing.util.HTML

import java.io.File
import com.lorriza.truefishing.util.HTML.getStringArray
import com.lorriza.truefishing.util.HTML.showShortToast
import com.lorriza.truefishing.util.write
import com.lorriza.truefishing.util.Logger

internal class PrikormListener(private val act: ActLocation, private val item: InventoryItem, private val path: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val props = GameEngine.getInstance()
        // Cancels any running task before replacing it, so the engine holds only the new one.
        props.prikorm?.cancel()
        val p = Prikorm()
        p.execute()
        props.prikorm = p
        // The groundbait list marks the active one by this name.
        props.prikorm_name = item.name
        val ugmpName = act.getString(R.string.ugmp)
        // The ugmp item gets the fixed ID 14. Regular entries get their 1-based index in
        // prikorm_names.
        props.prikormID = if (item.name == ugmpName) 14 else {
            val prikormNames = getStringArray(act, R.array.prikorm_names)
            val n = prikormNames.indexOf(item.name) + 1
            if (n == 0) {
                // not a regular prikorm: strip the quotes and look the name up among the locations
                val s = item.name.replace("\"", "")
                val locNames = getStringArray(act, R.array.loc_names)
                // Location entries map to 101 plus their index in loc_names, so index 0 gives 101.
                // A name found in neither list gives 100.
                1 + 100 + locNames.indexOf(s)
            } else n
        }

        // At a count of 0 the item's JSON file is deleted; otherwise the smaller count is written
        // back.
        item.prop -= 1
        if (item.prop == 0) File(path, "${item.id}.json").delete()
        else item.toJSON(path + "/", item.id)
        act.setPrikorm(true)

        val text = act.getString(R.string.prikorm_used, item.name)
        showShortToast(act, text)

        val str = HTML.logMessage(HTML.font(text, "#4DF64D"))
        write(str, Logger.LogType.GENERAL)
        // While a TC or an online tour is active, the message goes to the tour log as well.
        if (props.TC != null || props.onlineTour.isActive) {
            write(str, Logger.LogType.TOUR)
        }
    }
}
