/*
 * Closes the given popup on any click of the view it is set on.
 */
package com.lorriza.truefishing.dialogs

import android.view.View
import android.widget.PopupWindow

internal class PopupDismissListener(private val window: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        window.dismiss()
    }
}
