/*
 * Cancels the given coroutine Job when the popup closes, so its work stops with the popup.
 */
package com.lorriza.truefishing.dialogs

import android.widget.PopupWindow

import kotlinx.coroutines.Job

internal class StandaloneDismissListener(
    private val coroutine: Job
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        coroutine.cancel()
    }
}
