/*
 * Applies the depth chosen in the picker to the selected rod, to the engine and to the depth label
 * on screen.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.widget.DepthNumberPicker

internal class DepthSelectListener(private val act: ActLocation, private val np: DepthNumberPicker,
                                   private val props: GameEngine) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        // With no rod selected the click does nothing, which also keeps the `!!` on the next lines
        // from throwing.
        act.selectedRod ?: return
        val depth = np.depthValue
        act.selectedRod!!.selectedDepth = depth
        props.setDepth(act.selectedRod(), depth)
        act.setDepth(depth.toString())
    }
}
