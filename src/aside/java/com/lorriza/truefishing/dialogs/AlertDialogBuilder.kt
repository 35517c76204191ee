/*
 * Extends the platform dialog builder so that showing a dialog also arranges its positive,
 * negative and neutral buttons in that child order inside their shared parent.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.ViewGroup

class AlertDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    /**
     * Expected child indices of positive, negative and neutral when all three are present.
     */
    val order = intArrayOf(0, 1, 2)

    override fun show(): AlertDialog = super.show().apply {
        val p = getButton(AlertDialog.BUTTON_POSITIVE)
        val n = getButton(AlertDialog.BUTTON_NEGATIVE)
        val ng = getButton(AlertDialog.BUTTON_NEUTRAL)
        val pp = p.parent as ViewGroup
        val pi = pp.indexOfChild(p)
        val ni = pp.indexOfChild(n)
        val ngi = pp.indexOfChild(ng)

        // Without a neutral button, only positive after negative triggers a change. Otherwise any
        // mismatch does, e.g. indices (2,1,0) differ from order.
        val needOrderChange = if (ngi == -1) {
            pi >= ni
        } else {
            !intArrayOf(pi, ni, ngi).contentEquals(order)
        }

        if (needOrderChange) {
            pp.apply {
                removeView(p)
                removeView(n)
                if (ngi != -1) removeView(ng)

                // addView appends, so re-adding in this sequence yields positive, negative,
                // neutral.
                addView(p)
                addView(n)
                if (ngi != -1) addView(ng)
            }
        }
    }
}
