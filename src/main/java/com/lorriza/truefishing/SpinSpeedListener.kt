/*
 * When the spin speed dialog is confirmed, reads the checked radio button into the shared Ref,
 * stores that speed in props.spinSpeeds for the rod, and shows its initial in the TDepth view.
 */
package com.lorriza.truefishing

import android.content.DialogInterface
import android.widget.RadioButton
import com.lorriza.truefishing.gameplay.Rod
import java.util.Locale
import kotlin.jvm.internal.Ref

internal class SpinSpeedListener(
    private val slow: RadioButton,
    private val speed: Ref.ObjectRef<String>,
    private val medium: RadioButton,
    private val fast: RadioButton,
    private val location: ActLocation,
    private val rod: Rod
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // If no button is checked, the Ref keeps its previous value. The checks run in order, so
        // slow wins over medium and fast.
        speed.element = when {
            slow.isChecked   -> "slow"
            medium.isChecked -> "medium"
            fast.isChecked   -> "fast"
            else -> speed.element
        }
        location.props.spinSpeeds[rod.n] = speed.element
        // setDepth receives the upper-cased first letter, so "medium" becomes "M".
        ActLocation.setDepth(location.TDepth, speed.element.first().toString().uppercase(Locale.US))
    }
}
