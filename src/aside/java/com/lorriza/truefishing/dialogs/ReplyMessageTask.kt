/*
 * doInBackground sends msg through Chats and returns whether it went out; only on success does
 * onPostExecute store the message time in props.msg_from and pass the message text to write.
 */
package com.lorriza.truefishing.dialogs

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.util.write
import com.lorriza.truefishing.api.web.Chats
import com.lorriza.truefishing.api.web.models.ChatMessage
import com.lorriza.truefishing.async.AsyncTask

internal class ReplyMessageTask(private val msg: ChatMessage, private val props: GameEngine) : AsyncTask<Unit, Any?, Boolean>() {
	override fun doInBackground(vararg v: Unit): Boolean {
		return Chats.sendMessage(msg)
	}

	override fun onPostExecute(isSent: Boolean) {
		if (isSent) {
			props.msg_from = msg.time.timeInMillis
			write(msg.toString(), 2)
		}
	}
}
