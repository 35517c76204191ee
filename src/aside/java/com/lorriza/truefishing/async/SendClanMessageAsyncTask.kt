/*
 * Sends a clan chat message. The constructor fills a ClanMessage with the current online nick and
 * the given text. doInBackground posts it to clans/sendmsg, takes any nick and time the server
 * returns, and reports whether the reply was OK. onPostExecute adds the message to the clan
 * messenger only on that OK result.
 */
package com.lorriza.truefishing.async

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.web.WebEngine
import com.lorriza.truefishing.web.models.ClanMessage

import com.lorriza.truefishing.util.showShortToast

import org.json.JSONObject

/**
 * Asynchronous task to send a chat message to a clan.
 */
open class SendClanMessageAsyncTask(msg: String) : AsyncTask() {
    val props = GameEngine
    val msg = ClanMessage()

    val showToast = false

    init {
        this.msg.nick = props.online_nick
        this.msg.msg = msg
    }

    /**
     * @see [AsyncTask.doInBackground]
     */
    @WorkerThread
    final override fun doInBackground(): Any? {
        val rj = msg.getJSONImpl()
        // nick_request_time is sent only when it is positive, so zero or a negative value leaves
        // the field out of the request.
        if (GameEngine.nick_request_time > 0L) rj.put("nick_request_time", GameEngine.nick_request_time)

        val response = WebEngine.getResponse("clans/sendmsg", rj)
        val jresp = response.json as JSONObject?

        if (GameEngine.updateNick(jresp)) msg.nick = GameEngine.online_nick

        // A null reply or a missing time field gives 0L here, which keeps the message's locally
        // set time.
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

        props.clanMessenger?.apply {
            addEvent(msg.toString())
            // from moves to this message's time, which is the server time whenever doInBackground
            // received one.
            from = msg.time.timeInMillis
        }

        if (showToast) {
            props.currentAct?.apply {
                showShortToast(getString(R.string.msg_sent), false)
            }
        }
    }
}
