package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.widget.EditText
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.api.web.models.ChatMessage
import java.util.Calendar
import java.util.GregorianCalendar

internal class ReplyClickListener(private val text: EditText) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		val props = GameEngine.getInstance()
		val msg = ChatMessage()
		// Time is the device clock moved by props.time_shift milliseconds, as in the chat send.
		msg.time = GregorianCalendar().apply { add(Calendar.MILLISECOND, (props.time_shift and 0xFFFFFFFF).toInt()) }
		msg.nick = props.online_nick
		msg.loc = props.locID
		// Surrounding whitespace is trimmed before sending.
		msg.msg = text.text.trim().toString()

		ReplyMessageTask(msg, props).execute()
	}
}
