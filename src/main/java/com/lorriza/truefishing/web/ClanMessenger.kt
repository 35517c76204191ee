/*
 * Runs the clan chat on top of Messenger. getMessages polls the clan's messages from the from
 * cursor, turns them into sorted ClanMessage objects and hands them to Messenger.saveMessages.
 * sendMessage posts one message and saves whatever messages the reply carries. A nonzero saved
 * timestamp marks a first load, during which only messages newer than saved count as new, and
 * event text is rewritten while the clan screen is open.
 */
package com.lorriza.truefishing.web

import com.lorriza.truefishing.ActClan
import com.lorriza.truefishing.App
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.models.BaseMessage
import com.lorriza.truefishing.web.models.ClanMessage
import com.lorriza.truefishing.web.models.ServerResponse
import org.json.JSONArray
import org.json.JSONObject

class ClanMessenger(val saved: Long) : Messenger() {
    private val clan_id: Int
    var isClanWindow = false
    var loaded = false
    override fun convert(msg: String): String {
        return if (isClanWindow) msg.replaceFirst("location", "clan") else msg
    }

    override fun getEvents(): String {
        // Refreshed on every call, so convert follows whichever screen is open at that moment.
        isClanWindow = props.currentAct is ActClan
        return super.getEvents()
    }

    override suspend fun getMessages() {
        val method = "clans/$clan_id/messages/$from"
        val response: ServerResponse = WebEngine.getResponse(method)
        WebEngine.handle(response, 0)
        saveMessages(response.asArray())
    }

    override fun resetNewMessages() {
        super.resetNewMessages()
        Settings.save(App.INSTANCE.applicationContext)
    }

    private fun saveMessages(array: JSONArray?) {
        if (array == null) return
        // An empty result is still passed on, so Messenger can resend the current count under
        // instant chat.
        val messages = if (HTML.isEmpty(array)) {
            emptyList()
        } else {
            (0 until array.length()).map { ClanMessage(array.optJSONObject(it)) }
        }
        saveMessages(messages.sorted())
    }

    override suspend fun sendMessage(message: BaseMessage): Boolean =
        sendMessage(message as ClanMessage)

    suspend fun sendMessage(message: ClanMessage): Boolean {
        var response: ServerResponse
        val req: JSONObject = message.getJSONImpl().put("from", from)
        // The cursor tells the server which messages the reply should include, and the nick
        // request time is sent only once it has been set.
        if (props.nick_request_time > 0) req.put(
            "nick_request_time",
            props.nick_request_time
        )
        response = WebEngine.getResponse("clans/sendmsg", req)
        val obj: JSONObject? = response.json as JSONObject?
        if (props.updateNick(obj)) message.nick = props.online_nick
        val time = if (obj != null) obj.optLong("time") else 0L
        if (time != 0L) message.time.timeInMillis = time
        saveMessages(if (obj != null) obj.optJSONArray("messages") else null)
        return WebEngine.isOK(response)
    }

    override fun setNewMessages(personal: Boolean, count: Int, messages: ArrayList<BaseMessage>?) {
        if (messages == null || !loaded) {
            super.setNewMessages(personal, count, messages)
            return
        }
        val tmp = ArrayList<BaseMessage>()
        // Example: with saved 1000, messages at 900, 1100 and 1200 give a count of 2; loaded is
        // then cleared, so later batches use Messenger's normal counting.
        for (msg in messages) if (((msg as ClanMessage).time.timeInMillis > saved)) tmp.add(msg)
        new_messages = tmp.size
        loaded = false
        if (!props.instantChatEnabled && new_messages <= 0) return
        sendIntent(HTML.toArrayList(tmp), personal, new_messages, new_messages > 0)
    }

    init {
        // Runs after the field initializer, so a nonzero saved turns on the first-load filter; the
        // cursor then starts 30 minutes before now.
        loaded = (saved != 0L)
        clan_id = props.clan!!.id
        // start 30 minutes back
        from -= 1800000L
    }
}
