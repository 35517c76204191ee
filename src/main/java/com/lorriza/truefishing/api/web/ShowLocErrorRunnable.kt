/*
 * Runnable that shows the location error dialog; run throws ClassCastException unless the activity
 * is an ActLocation.
 */
package com.lorriza.truefishing.api.web

import android.app.Activity
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.dialogs.Dialogs

class ShowLocErrorRunnable(val activity: Activity) : Runnable {
    override fun run() {
        Dialogs.showLocErrorDialog(activity as ActLocation)
    }
}
