package com.lorriza.truefishing.dialogs

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Logger
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.ChatScrollView
import com.lorriza.truefishing.widget.LogTabHost
import com.lorriza.truefishing.widget.ScrollDownView

object LogDialogs {

	/**
	 * Fills the events or chat tab of the log view from Logger. Does nothing when the view is
	 * null.
	 */
	fun loadLogs(view: View?, connected: Boolean, invertScroll: Boolean) {
		if (view == null) return

		val props = GameEngine.getInstance()
		val tabhost: LogTabHost? = view.findViewById(android.R.id.tabhost)
		// Without a connection or a tab host, only the events tab (0) is used.
		val tab = if (connected && tabhost != null) tabhost.currentTab else 0
		val sv: ScrollDownView
		val tv: TextView
		// Log types: 0 - location events, 1 - tournament events, 2 - chat
		val logs = if (tab == 0) {
			sv = view.findViewById(R.id.events_sv)
			tv = view.findViewById(R.id.events_text)
			// Log 0 when locID is -2, or when there is no TC and online tour events are off or
			// absent; log 1 otherwise.
			Logger.readAll(if (props.locID == -2 || props.TC == null && (!props.onlineTour.isActive || !props.onlineTourEventsEnabled)) 0 else 1)
		} else {
			sv = view.findViewById<ChatScrollView>(R.id.chat_sv)
			tv = view.findViewById(R.id.chat_text)
			Logger.readAll(2)
		}
		if (logs.isEmpty())
			tv.setText(R.string.no_events)
		else {
			val text = HtmlCompat.fromHtml(logs, 63, null, null)
			tv.text = text
			// Links in the log can be tapped only while connected.
			if (connected) tv.movementMethod = LinkMovementMethod.getInstance()
		}
		val new = if (connected) props.new_messages else 0
		if (tab == 0) {
			if (view.findViewById<CheckBox>(R.id.scroll_events).isChecked)
				sv.scrollDown()
			if (new > 0) {
				val title: String = view.context.getString(R.string.chat_new_messages, new)
				tabhost?.setTitle(1, title, R.color.lime)
			}
		} else {
			// With invertScroll the chat is not scrolled. While more text lies below, the tab
			// title keeps the new-message count. At the bottom the count is reset.
			if (invertScroll)
				if (new != 0) {
					if (sv.canScrollVertically(1)) {
						val title: String = view.context.getString(R.string.chat_new_messages, new)
						tabhost!!.setTitle(1, title, R.color.lime)
					} else {
						props.resetNewMessages()
						val title: String = view.context.getString(R.string.chat)
						tabhost!!.setTitle(1, title, android.R.color.tab_indicator_text)
					}
				} else return
			else sv.scrollDown()
		}
	}
}
