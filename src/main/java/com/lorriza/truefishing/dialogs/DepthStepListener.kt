/*
 * Steps the depth picker down or up by 5 when one of its step buttons is pressed.
 */
package com.lorriza.truefishing.dialogs

import android.view.View

import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.DepthNumberPicker

internal class DepthStepListener(private val np: DepthNumberPicker) : View.OnClickListener {
    override fun onClick(view: View) {
        var depth = np.value
        when (view.id) {
            // Moves only when a full step of 5 fits. With min 0, a value of 4 stays put and 5 goes
            // to 0; the up button checks against max the same way.
            R.id.down -> if (depth > np.minValue + 4) {
                depth -= 5; np.value = depth
            }
            R.id.up -> if (depth < np.maxValue - 4) {
                depth += 5; np.value = depth
            }
        }
    }
}
