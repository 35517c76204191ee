/*
 * Sends a general chat message. The constructor builds a ChatMessage from the online nick, the
 * player's clan tag and colour, the current location and the text. doInBackground posts it to
 * chats/sendmsg, takes any nick and time the server returns, and reports whether the reply was OK.
 * On success, onPostExecute adds the message to the weather activity's chat messenger and can show
 * a toast.
 */
package com.lorriza.truefishing.async

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.web.WebEngine
import com.lorriza.truefishing.web.models.ChatMessage

import com.lorriza.truefishing.util.showShortToast

import org.json.JSONObject

/**
 * Asynchronous task to send a chat message.
 */
open class SendMessageAsyncTask(msg: String, val showToast: Boolean) : AsyncTask() {
    val msg = ChatMessage()

    init {
        with(GameEngine) {
            this@SendMessageAsyncTask.msg.apply {
                nick = online_nick

                // Reads GameEngine.clan into a local once; with no clan, both the tag and its
                // colour fall back to empty text.
                val clan = clan
                clan_tag = clan?.tag ?: ""
                tag_color = clan?.tag_color?.zzb_2 ?: ""

                loc = locID
                // this.msg is the ChatMessage text field, while the bare msg is the constructor
                // parameter, which shadows the receiver's member.
                this.msg = msg
            }
        }
    }

    /**
     * @see [AsyncTask.doInBackground]
     */
    @WorkerThread
    final override fun doInBackground(): Any? {
        val rj = msg.getJSONImpl()
        if (GameEngine.nick_request_time > 0L) rj.put("nick_request_time", GameEngine.nick_request_time)

        val response = WebEngine.getResponse("chats/sendmsg", rj)
        val jresp = response.json as JSONObject?

        if (GameEngine.updateNick(jresp)) msg.nick = GameEngine.online_nick

        // optLong yields 0 for a missing key, and a null reply also gives 0L; either way the local
        // time stays.
        val ltime = jresp?.optLong("time") ?: 0L
        if (ltime != 0L) msg.time.timeInMillis = ltime

        return WebEngine.isOK(response)
    }

    /**
     * @see [AsyncTask.onPostExecute]
     */
    @UiThread
    override fun onPostExecute(result: Any?) = onPostExecute(result as Boolean)

    open fun onPostExecute(result: Boolean) {
        if (!result) return

        // Everything here, including the toast, depends on WeatherController.act; if it is null, a
        // successful send shows nothing.
        WeatherController.act?.apply {
            chatMessenger?.apply {
                addEvent(msg.toString())
                from = msg.time.timeInMillis
            }

            if (showToast) showShortToast(getString(R.string.msg_sent), false)
        }
    }
}
