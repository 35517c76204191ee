/*
 * Keeps recent chat lines as events along with a from timestamp cursor that advances as messages
 * arrive, and runs the subclass fetch in a coroutine.
 */
package com.lorriza.truefishing.web

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.util.EventQueue
import com.lorriza.truefishing.web.models.BaseMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import java.io.IOException

abstract class MessageQueue(maxSize: Int) : EventQueue(maxSize) {
    var from = System.currentTimeMillis() + GameEngine.time_shift
    private var msgJob: Job? = null

    fun addMessages(messages: Collection<BaseMessage>) {
        for (m in messages) addEvent(m.toString())
        // Requires a non-empty collection, since last() throws otherwise; Messenger.saveMessages
        // checks for emptiness first.
        from = messages.last().time.timeInMillis
    }

    abstract suspend fun getMessages()

    fun loadMessages(scope: CoroutineScope) {
        // At most one fetch runs at a time, and a call made while one is active is dropped.
        if (msgJob != null && msgJob!!.isActive) return
        msgJob = scope.launch {
            try {
                getMessages()
            } catch (ignored: IOException) {
            } catch (ignored: JSONException) {
            }
        }
    }
}
