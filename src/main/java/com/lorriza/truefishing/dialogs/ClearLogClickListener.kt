/*
 * Deletes the log behind the tab that was shown when clearing was confirmed (tab 1 the online log,
 * else the tour or general log), then drops the activity's log view.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.util.deleteLog
import com.lorriza.truefishing.util.Logger

internal class ClearLogClickListener(private val tour: Boolean, private val tab: Int, private val act: ActLocation) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		deleteLog(if (tab == 1) Logger.LogType.ONLINE else if (tour) Logger.LogType.TOUR else Logger.LogType.GENERAL)
		act.logView = null
	}
}
