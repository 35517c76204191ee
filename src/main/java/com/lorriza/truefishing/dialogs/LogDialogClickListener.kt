/*
 * Asks for confirmation before clearing the log or chat shown in the open log view; yes hands the
 * choice to ClearLogClickListener, no runs the passed listener l.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TabHost
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R

internal class LogDialogClickListener(private val act: ActLocation, private val connected: Boolean, private val props: GameEngine, private val onlinetour: Boolean, private val l: DialogInterface.OnClickListener) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		// No question is asked when no log view is open.
		val logView = act.logView ?: return
		// Offline the tab host isn't read and the events tab 0 is assumed.
		val tab = if (connected) logView.findViewById<TabHost>(android.R.id.tabhost).currentTab else 0
		// Tour logs apply outside location -2 when TC is set or an online tour runs.
		val tour = props.locID != -2 && (props.TC != null || onlinetour)

		AlertDialog.Builder(act)
				.setMessage(if (tab == 0) R.string.clearlog else R.string.clearchat)
				.setPositiveButton(R.string.yes, ClearLogClickListener(tour, tab, act))
				.setNegativeButton(R.string.no, l)
				.setCancelable(false)
				.show()
	}
}
