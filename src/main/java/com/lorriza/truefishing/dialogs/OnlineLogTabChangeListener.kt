/*
 * On each tab switch, refills the open log view for the newly selected tab, as connected and
 * without inverted scroll.
 */
package com.lorriza.truefishing.dialogs

import android.widget.TabHost
import com.lorriza.truefishing.ActLocation

internal class OnlineLogTabChangeListener(private val act: ActLocation) : TabHost.OnTabChangeListener {
	override fun onTabChanged(tag: String?) {
		LogDialogs.loadLogs(act.logView, true, false)
	}
}
