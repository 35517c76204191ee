package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.InputFilter
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.widget.doAfterTextChanged
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.BaseActLocation
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.EventQueue
import com.lorriza.truefishing.util.FileInfo
import com.lorriza.truefishing.util.Logger
import com.lorriza.truefishing.web.models.ChatMessage
import com.lorriza.truefishing.widget.ChatScrollView
import com.lorriza.truefishing.widget.LogTabHost
import com.lorriza.truefishing.widget.ScrollDownView
import kotlinx.coroutines.Deferred

object LogDialogs {

	/**
	 * Fills the events tab of the log view from Logger, or the chat tab from the location chat.
	 * Does nothing when the view is null.
	 */
	@JvmStatic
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
			Logger.readAll(if (props.locID == -2 || props.TC == null && (!props.onlineTour.isActive || !props.onlineTourEventsEnabled)) Logger.LogType.GENERAL else Logger.LogType.TOUR)
		} else {
			sv = view.findViewById<ChatScrollView>(R.id.chat_sv)
			tv = view.findViewById(R.id.chat_text)
			// The location chat keeps its messages in the chat messenger's queue.
			(view.context as? BaseActLocation)?.chatMessenger?.getEvents() ?: ""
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

	/**
	 * Fills the text view of tab (0 events, 1 location chat, 2 clan chat) from queue; a full queue
	 * gets a header saying that older entries were dropped.
	 */
	@JvmStatic
	fun loadLogs(view: View, queue: EventQueue?, tab: Int, clickableLinks: Boolean) {
		val textView = view.findViewById<TextView>(
			when (tab) {
				1 -> R.id.chat_text
				2 -> R.id.clan_chat_text
				else -> R.id.events_text
			}
		)
		var events = if (queue != null) queue.getEvents() else ""
		// With no events, the placeholder text is shown and no link handling is set.
		if (events.length == 0) {
			textView.setText(R.string.no_events)
			return
		}
		// A full queue gets a header in front, "last events" on tab 0 and "last messages" on
		// the chat tabs, to mark that older entries were dropped.
		if (queue != null && queue.getCount() == queue.capacity) {
			val header = if (tab == 0) R.string.last_events else R.string.last_messages
			events = view.resources.getString(header) + events
		}
		textView.text = HtmlCompat.fromHtml(events, 63)
		if (clickableLinks) {
			textView.movementMethod = LinkMovementMethod.getInstance()
		}
	}

	@JvmStatic
	fun sendChatMessage(activity: BaseActivity, text: String, flag: Boolean): Deferred<Unit>? =
		(activity as ActLocation).chatMessenger?.sendMessage(activity, ChatMessage(text), flag)

	@JvmStatic
	fun showReplyDialog(activity: BaseActivity, name: String, flag: Boolean) {
		val input = EditText(activity)
		input.layoutParams = LinearLayout.LayoutParams(-1, -1)
		// Replies are limited to 200 characters and start with "name, ".
		input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
		input.setText("$name, ")
		val builder = AlertDialog.Builder(activity)
		builder.setTitle(R.string.reply)
		builder.setView(input)
		builder.setPositiveButton(R.string.reply) { _, _ ->
			sendChatMessage(activity, input.text.toString(), flag)
		}
		// getButton only returns the button after the dialog is shown, so the watcher is added
		// afterwards. Button -1 is the positive button.
		val button = builder.show().getButton(-1)
		// The text starts out non-blank, so the button is enabled until the text is cleared.
		input.doAfterTextChanged { button.isEnabled = !it.isNullOrBlank() }
	}

	/** Restores the backup in info, or downloads it first when it has no local file. */
	@JvmStatic
	fun restoreListener(info: FileInfo?, act: BaseActivity, forced: Boolean): DialogInterface.OnClickListener =
		ConfirmClickListener(info, act, forced)

	/** Runs chat action which (reply, profile, ban or claim) for a message of nick. */
	@JvmStatic
	fun onActionSelected(act: ActLocation, nick: String, moderator: Boolean, msgId: Long, which: Int) =
		ActionsDialogClickListener(act, nick, moderator, msgId).onClick(null, which)

	/** Sends the chat input text of the open log view. */
	@JvmStatic
	fun sendMessage(act: ActLocation, view: View, text: EditText, send: View) =
		OnlineLogSendClickListener(send, act.props, text, view, act).onClick(send)
}
