/*
 * Collects a claim against a player, either tied to an existing message (msgId other than -1) or
 * carrying text the user types, and submits it to the server. The init block reveals the message
 * field only when no message id is given and sets this dialog as the send button's click listener.
 * Both typing and spinner selection recompute whether send is enabled. Clicking send starts a
 * progress task that posts a JSON body and confirms when the server reports success.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.web.WebEngine

import org.json.JSONObject

class SendClaimDialog(act: Activity, nick: String, msgId: Long) : BanClaimDialog(act, nick, msgId) {
    val tmsg: EditText = view.findViewById(R.id.msg)

    init {
        // -1 means no message is referenced, so the label and field for a typed message are
        // revealed.
        if (msgId == -1L) {
            view.findViewById<TextView>(R.id.lmsg).visibility = View.VISIBLE
            tmsg.visibility = View.VISIBLE
        }

        with(dialog) {
            setTitle(R.string.claim_send)
            setPositiveButton(R.string.send, this@SendClaimDialog)
        }
        createDialog()

        tmsg.addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable) {
        // A referenced message satisfies the text rule on its own; otherwise at least one typed
        // character is needed, e.g. msg_id -1 with empty tmsg gives false.
        val hasText = msg_id > -1 || tmsg.length() > 0
        // Position 4 takes a custom reason typed into treason
        send.isEnabled = if (spreason.selectedItemPosition == 4)
            treason.length() > 0 && hasText
        else
            hasText
    }

    override fun onClick(dlg: DialogInterface, which: Int) {
        val reason = if (spreason.selectedItemPosition == 4) treason.text.toString()
        else spreason.selectedItem as String
        val msg = tmsg.text.toString()

        SendClaimAsyncDialog(act, reason, msg).execute()
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        treason.visibility = if (position == 4) View.VISIBLE
        else View.GONE

        // Same rule as afterTextChanged, applied to the new position, because a selection change
        // fires no text event.
        val hasText = msg_id > -1 || tmsg.length() > 0
        send.isEnabled = if (position == 4)
            treason.length() > 0 && hasText
        else
            hasText
    }

    inner class SendClaimAsyncDialog(
            act: Activity,
            val reason: String,
            val msg: String
    ) : ProgressDialogTask<Boolean?>(act, R.string.please_wait, R.string.claim_sending) {

        override suspend fun doInBackground(): Boolean? {
            val nick = nick
            val msgId = msg_id
            val locId = GameEngine.locID
            val json = JSONObject()
            json.put("nick", nick)
            json.put("sender", AuthHelper.getEmail())
            json.put("reason", reason)
            json.put("loc_id", locId)
            // Exactly one of msg or msg_id is sent, following the same -1 convention as init.
            if (msgId == -1L)
                json.put("msg", msg)
            else
                json.put("msg_id", msgId)
            return WebEngine.getResult("claims/sendclaim", json)
        }

        override fun onPostExecute(result: Boolean?) {
            // A null or false result shows nothing.
            if (result == true) {
                val msg = act.getString(R.string.claim_sent)
                AlertDialog.Builder(act).apply {
                    setTitle(R.string.claim_send)
                    setMessage(msg)
                    setPositiveButton("OK", null)
                    setCancelable(false)
                    // Any exception from show() is caught and dropped, so no dialog appears and
                    // nothing is thrown.
                    runCatching { show() }
                }
            }
        }
    }
}
