package com.lorriza.truefishing

import android.widget.BaseAdapter
import androidx.datastore.core.Data
import androidx.datastore.core.DataStoreImpl
import androidx.datastore.core.Final
import androidx.datastore.core.ReadException
import androidx.datastore.core.State
import androidx.datastore.core.UnInitialized
import com.lorriza.truefishing.databinding.ImproveTacklePopupBinding
import com.google.firebase.sessions.SessionData
import com.google.firebase.sessions.SharedSessionRepositoryImpl
import com.google.firebase.sessions.SharedSessionRepositoryImpl.NotificationType
import kotlinx.coroutines.flow.FlowCollector

/**
 * One collector shared by several flows. classId decides what thisRef is cast to and how each
 * emitted value is handled.
 */
class ActInventoryPostCreateCollector(
    private val thisRef: Any,
    private val classId: Byte = 0
) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (classId) {
            // The value is ignored; every emission just refreshes the inventory list.
            0.toByte() -> {
                val binding = (thisRef as ActInventory).binding
                (binding.lv.adapter as BaseAdapter).notifyDataSetChanged()
            }
            1.toByte() -> {
                // Read errors are rethrown, data is unwrapped and forwarded to thisRef, and a
                // final or uninitialised state is treated as an internal error.
                value as State<*>
                when (value) {
                    is ReadException -> throw value.readException
                    is Data<*> -> {
                        (thisRef as FlowCollector<Any?>).emit(value.value)
                    }
                    is Final<*>, is UnInitialized -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                }
            }
            2.toByte() -> {
                (thisRef as DataStoreImpl<*>).let{
                    // A Final cache is left alone; any other state triggers a read that refreshes
                    // the cache.
                    if (it.inMemoryCache.currentState !is Final<*>) {
                        it.readDataAndUpdateCache(true)
                    }
                }
            }
            3.toByte() -> {
                val binding = (thisRef as ImproveTacklePopupBinding)
                (binding.lv.adapter as BaseAdapter).notifyDataSetChanged()
            }
            else -> {
                (thisRef as SharedSessionRepositoryImpl).let {
                    // The stored session is replaced on every emission.
                    it.localSessionData = value as SessionData
                    if (it.pendingForegroundCheck) {
                        // The flag is cleared before appForeground runs, so a deferred foreground
                        // check happens only once.
                        it.pendingForegroundCheck = false
                        it.appForeground()
                    }
                    // Subscribers get the new session id as a general notification.
                    it.notifySubscribers(value.sessionDetails.sessionId, NotificationType.GENERAL)
                }
            }
        }
    }
}
