/*
 * Fetches chat messages for location loc_id since from. It writes each message through Utils.write
 * with tag 2, adds the batch size to new_messages and moves msg_from forward. The batch counts as
 * a reply when any message text contains the player's online nick.
 */
package com.lorriza.truefishing.async

import android.support.v4.media.Utils

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.api.web.WebEngine
import com.lorriza.truefishing.api.web.models.ChatMessage

import org.json.JSONObject

class LoadMessagesAsyncTask(private val loc_id: Int, private val from: Long) : AsyncTask<Unit, Unit, Boolean>() {

    override fun doInBackground(vararg params: Unit): Boolean {
        val response = WebEngine.getResponse("chats/$loc_id/messages", JSONObject().put("from", from))
        WebEngine.handle(response, false)

        val array = response.asArray() ?: return false
        val props = GameEngine.getInstance()
        if (array.length() > 0) {
            val messages = (0 until array.length()).map { ChatMessage(array.optJSONObject(it)) }.sorted()
            messages.forEach { Utils.write(it.toString(), 2) }
            // The message list goes to setNewMessages only when instant chat is on; otherwise it
            // passes null.
            val arrayList = if (props.instantChatEnabled) ArrayList(messages) else null
            val count = messages.size
            val isReply = messages.any { it.msg.contains(props.online_nick) }
            props.setNewMessages(props.new_messages + count, arrayList, isReply)
            props.msg_from = messages.last().time.timeInMillis
        } else if (props.instantChatEnabled) {
            // Instant chat still gets a call for an empty batch, with an unchanged count, no list
            // and no reply.
            props.setNewMessages(props.new_messages + 0, null, false)
        }

        return true
    }
}
