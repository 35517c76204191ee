package com.lorriza.truefishing.dialogs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Logger
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.Chats
import com.lorriza.truefishing.api.web.models.ChatMessage
import com.lorriza.truefishing.async.AsyncTask
import java.util.Calendar
import java.util.GregorianCalendar

internal class OnlineLogSendClickListener(private val send: View, private val props: GameEngine, private val text: EditText, private val view: View, private val act: ActLocation) : View.OnClickListener {
	override fun onClick(v: View?) {
		// Disabled at once so a second tap cannot send the text twice. It is re-enabled only if
		// sending fails.
		send.isEnabled = false
		val msg = ChatMessage()
		// Message time is the device clock moved by props.time_shift milliseconds.
		msg.time = GregorianCalendar().apply { add(Calendar.MILLISECOND, (props.time_shift and 0xffffffff).toInt()) }
		msg.nick = props.online_nick
		msg.loc = props.locID
		msg.msg = text.text.toString()

		object : AsyncTask<Unit, Any?, Boolean>() {
			override fun doInBackground(vararg v: Unit): Boolean {
				return Chats.sendMessage(msg)
			}

			override fun onPostExecute(isSent: Boolean) {
				if (!isSent) send.isEnabled = true
				else {
					// On success msg_from moves to the message time, and the message is written to
					// chat log 2 and appended to the view. Then the input and act.chatText are
					// cleared.
					props.msg_from = msg.time.timeInMillis
					val logs = msg.toString()
					Logger.write(logs, 2)
					view.findViewById<TextView>(R.id.chat_text).append(HtmlCompat.fromHtml(logs, 0, null, null))
					text.setText("")
					act.chatText = ""
				}
			}
		}.execute()
	}
}
