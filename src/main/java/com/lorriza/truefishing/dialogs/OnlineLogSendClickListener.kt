/*
 * Sends the chat input through the activity's chat messenger in a coroutine tied to the activity
 * lifecycle. On success it records the message time, writes the message to the online log, appends
 * it to the chat text and clears both the input and the saved draft.
 */
package com.lorriza.truefishing.dialogs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.util.write
import com.lorriza.truefishing.R
import com.lorriza.truefishing.web.models.ChatMessage
import com.lorriza.truefishing.util.Logger
import kotlinx.coroutines.launch

internal class OnlineLogSendClickListener(private val send: View, private val props: GameEngine, private val text: EditText, private val view: View, private val act: ActLocation) : View.OnClickListener {
	override fun onClick(v: View?) {
		// Disabling send first blocks a second tap while the message is in flight.
		send.isEnabled = false
		// The message takes nick and location from the engine.
		val msg = ChatMessage(text.text.toString())

		act.lifecycleScope.launch {
			// Without the location chat nothing is sent.
			val messenger = act.chatMessenger
			// An exception from sendMessage counts as not sent.
			val isSent = messenger != null && runCatching { messenger.sendMessage(msg) }.getOrDefault(false)
			// Re-enabled so the user can retry; the input is kept.
			if (!isSent) send.isEnabled = true
			else {
				props.msg_from = msg.time.timeInMillis
				val logs = msg.toString()
				write(logs, Logger.LogType.ONLINE)
				view.findViewById<TextView>(R.id.chat_text).append(HtmlCompat.fromHtml(logs, 0, null, null))
				text.setText("")
				act.chatText = ""
			}
		}
	}
}
