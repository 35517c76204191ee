/*
 * Fetches and sends chat messages for the inherited Messenger, acting only when classId is 0.
 * Received JSON arrays become ChatMessage lists, sorted before the base saveMessages stores them.
 * Sending posts the message, then applies the reply's nick, time and messages.
 */
package com.lorriza.truefishing.web

import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.models.BaseMessage
import com.lorriza.truefishing.web.models.ChatMessage
import org.json.JSONArray
import org.json.JSONObject

class ChatMessenger(private var classId: Int) : Messenger() {
    override suspend fun getMessages() {
        when (classId) {
            0 -> saveMessages(WebEngine.getResponse("chats/${props.locID}/messages/$from").apply { WebEngine.handle(this, 0) }.asArray())
        }
    }

    fun saveMessages(arr: JSONArray?) {
        if (arr != null) {
            // A null array saves nothing, but an empty one still saves an empty list.
            val list: List<ChatMessage> = if (HTML.isEmpty(arr)) emptyList() else
                List(arr.length()) { ChatMessage(arr.optJSONObject(it)) }
            saveMessages(list.sorted())
        }
    }

    override suspend fun sendMessage(message: BaseMessage): Boolean = when (classId) {
        0 -> sendMessage(message as ChatMessage)
        else -> false
    }

    suspend fun sendMessage(message: ChatMessage): Boolean {
        val msg = message.getJSONImpl().put("from", from)
        val time = props.nick_request_time
        // The nick request time is only sent when positive.
        if (time > 0)
            msg.put("nick_request_time", time)
        val resp = WebEngine.getResponse(WebEngine.url("https://game-api.example/api/"), "chats/sendmsg", msg)
        val data = resp.json as JSONObject?
        if (props.updateNick(data))
            message.nick = props.online_nick
        val millis = data?.optLong("time") ?: 0
        // A missing or zero time leaves the message's own time unchanged.
        if (millis != 0L) message.time.timeInMillis = millis
        saveMessages(data?.optJSONArray("messages"))
        // Messages in the reply are saved even when the status check fails.
        return WebEngine.isOK(resp)
    }
}
