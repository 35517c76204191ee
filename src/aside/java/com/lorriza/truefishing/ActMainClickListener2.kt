/*
 * Runs one of four main-screen dialog actions chosen by flag: opening a video, showing a decline
 * notice, or exiting.
 */
package com.lorriza.truefishing

import android.content.DialogInterface

import com.lorriza.truefishing.dialogs.Dialogs
import com.lorriza.truefishing.util.HTML

class ActMainClickListener2(private val main: ActMain, private val flag: Byte) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (flag.toInt()) {
            0 -> HTML.openURL(main, "https://www.youtube.com/watch?v=WapJnkIhOdw")
            1 -> Dialogs.showOKDialog(main, R.string.app_name, R.string.main_tutorial_decline, null)
            2 -> { main.exit(true) }
            else -> { main.exit(false); System.exit(0) }
        }
    }
}
