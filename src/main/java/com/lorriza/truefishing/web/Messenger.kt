/*
 * Holds the shared chat logic: it sends messages from an activity, folds fetched batches into the
 * queue, tracks how many messages are unseen and broadcasts updates inside the app. saveMessages
 * counts new messages and spots the player's nick, and setNewMessages decides whether a broadcast
 * is needed.
 */
package com.lorriza.truefishing.web

import android.content.Intent
import android.os.Parcelable
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.models.BaseMessage
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

abstract class Messenger protected constructor() : MessageQueue(50) {

    @JvmField
    protected val props: GameEngine = GameEngine

    var chatText = ""
    /**
     * Count of unseen messages, updated in setNewMessages after its broadcast.
     */
    var new_messages = 0

    abstract suspend fun sendMessage(message: BaseMessage): Boolean

    /**
     * When immediately is false, a failure is silent and the cursor reset and refetch still
     * happen.
     */
    fun sendMessage(activity: BaseActivity, message: BaseMessage, immediately: Boolean): Deferred<Unit> =
        activity.lifecycleScope.async {
            // prevent multiple taps
            if (immediately) activity.taps_enabled = false
            try {
                if (!sendMessage(message) && immediately) {
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
                    return@async
                }
            } catch (unused: Exception) {
                if (immediately) {
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
                    return@async
                }
            } finally {
                // Runs even on the early returns above, so taps are always re-enabled.
                if (immediately) activity.taps_enabled = true
            }
            // After a send the cursor jumps to now, and instant chat fetches at once.
            from = System.currentTimeMillis() + GameEngine.time_shift
            if (props.instantChatEnabled) getMessages()
        }

    open fun resetNewMessages() {
        setNewMessages(false, 0, null)
    }

    fun saveMessages(messages: List<BaseMessage>) {
        if (messages.isEmpty()) {
            if (props.instantChatEnabled) setNewMessages(false, new_messages, null)
            return
        }
        addMessages(messages)
        var l: ArrayList<BaseMessage>? = null
        if (props.instantChatEnabled) {
            // Only the newest maxSize messages travel in the broadcast.
            l = HTML.toArrayList(messages.takeLast(maxSize.toInt()))
        }
        val nick = HTML.escape(props.online_nick)
        // Example: 3 unseen plus a batch of 4 gives 7, and personal is true if any line holds the
        // escaped own nick.
        val new_nums = new_messages + messages.size
        var personal = false
        for (message in messages) {
            if (message.contains(nick)) {
                personal = true
                break
            }
        }
        setNewMessages(personal, new_nums, l)
    }

    protected open fun setNewMessages(
        personal: Boolean,
        count: Int,
        messages: ArrayList<BaseMessage>?
    ) {
        // Without instant chat, an unchanged count such as 7 to 7 sends nothing.
        if (!props.instantChatEnabled && new_messages == count) return
        sendIntent(messages, personal, count, count > new_messages)
        new_messages = count
    }

    companion object {
        /** count and new (more than before) are what the location's message counter shows. */
        fun sendIntent(messages: ArrayList<BaseMessage>?, personal: Boolean, count: Int = 0, new: Boolean = false) {
            // The intent is limited to this app's package; the messages and the personal flag are
            // added only when present.
            val intent = Intent("com.lorriza.truefishing.action.NEW_MESSAGES")
                .setPackage("com.lorriza.truefishing")
            // Chat and clan messages, the only ones sent here, are Parcelable.
            @Suppress("UNCHECKED_CAST")
            if (messages != null) intent.putParcelableArrayListExtra("messages", messages as ArrayList<Parcelable>)
            if (personal) intent.putExtra("personal", true)
            intent.putExtra("count", count).putExtra("new", new)
            App.INSTANCE.applicationContext.sendBroadcast(intent)
        }
    }
}
