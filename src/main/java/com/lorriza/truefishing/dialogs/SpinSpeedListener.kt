/*
 * Saves the spin speed chosen from three radio buttons for rod n, and shows S, M or F in the depth
 * label.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.widget.RadioButton

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine

internal class SpinSpeedListener(private val slow: RadioButton, private val props: GameEngine, private val n: Int, private val act: ActLocation,
                                 private val medium: RadioButton, private val fast: RadioButton) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        // Each checked button is applied in turn, so if none is checked, nothing changes.
        if (slow.isChecked) {
            props.setSpinSpeed(n, "slow")
            act.setDepth("S")
        }
        if (medium.isChecked) {
            props.setSpinSpeed(n, "medium")
            act.setDepth("M")
        }
        if (fast.isChecked) {
            props.setSpinSpeed(n, "fast")
            act.setDepth("F")
        }
    }
}
