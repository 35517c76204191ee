/*
 * Posts a chat message's JSON to chats/sendmsg and returns whether WebEngine judged the reply OK.
 */
package com.lorriza.truefishing.api.web

import com.lorriza.truefishing.api.web.models.ChatMessage

object Chats {
    @JvmStatic
    fun sendMessage(msg: ChatMessage): Boolean {
        val res = WebEngine.getResponse("chats/sendmsg", msg.jsonImpl)
        return WebEngine.isOK(res)
    }
}
