/*
 * Suspending helpers for the main screen's startup: a silent sign-in followed by a sync, sending a
 * tournament fish to one of two Auth handlers, draining a channel a counted number of times, and
 * starting Firebase Sessions lifecycle listening and foreground handling. The class holds no
 * fields, so every method works only on its parameters.
 */
package com.lorriza.truefishing

import android.accounts.Account
import android.util.Log
import androidx.datastore.core.AtomicInt
import com.lorriza.truefishing.gameplay.TourInfo
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.TourFish
import com.google.firebase.crashlytics.internal.common.CrashlyticsAppQualitySessionsSubscriber
import com.google.firebase.crashlytics.internal.common.`CrashlyticsCore$$ExternalSyntheticLambda4`
import com.google.firebase.sessions.FirebaseSessions
import com.google.firebase.sessions.SessionData
import com.google.firebase.sessions.`SessionFirelogPublisherImpl$mayLogSession$1`
import com.google.firebase.sessions.SharedSessionRepositoryImpl
import com.google.firebase.sessions.`SharedSessionRepositoryImpl$appBackground$1$1`
import com.google.firebase.sessions.api.FirebaseSessionsDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okio.internal.DefaultSocket
import java.util.concurrent.atomic.AtomicInteger

class ActMainInit2 {
    suspend fun signIn(activity: ActMain, account: Account) {
        // The sync runs only when silent sign-in reports success. A false result ends the method
        // with nothing synced.
        if (!Auth.signInSilently(activity.applicationContext, account)) return
        Auth.`INSTANCE$5`.sync(false)
    }

    // Consumes queued messages until the pending counter drops to zero.
    @Suppress("UNCHECKED_CAST")
    suspend fun watchSocket(socket: DefaultSocket) {
        // The pending count lives in the AtomicInteger wrapped by the sink. At least one item must
        // be pending, because from zero the decrement would reach -1 and the loop would never hit
        // zero.
        val remaining = (socket.sink as AtomicInt).delegate as AtomicInteger
        check(remaining.get() > 0)
        // Each pass receives one element from source and passes it to closeBits. For example, a
        // count of 3 runs three receives before decrementAndGet returns 0. ensureActive throws if
        // the scope in socket.socket is cancelled, so no further receive happens.
        do {
            (socket.socket as CoroutineScope).coroutineContext.ensureActive()
            val consume = socket.closeBits as suspend (Any?) -> Any?
            consume((socket.source as ReceiveChannel<Any?>).receive())
        } while (remaining.decrementAndGet() != 0)
    }

    suspend fun sendTourFish(info: TourInfo, fish: TourFish) {
        // A clan tour goes to INSTANCE$1 and any other tour to INSTANCE$4. Both get the same fish
        // and tour id.
        if (info.clan)
            Auth.`INSTANCE$1`.sendFish(fish, info.id)
        else
            Auth.`INSTANCE$4`.sendFish(fish, info.id)
    }

    suspend fun initSessions(sessions: FirebaseSessions) {
        val settings = sessions.settings
        val subscribers = FirebaseSessionsDependencies.getRegisteredSubscribers()
        // Listening starts only if at least one registered subscriber has automatic data
        // collection on. Every value is cast to CrashlyticsAppQualitySessionsSubscriber, so any
        // other subscriber type throws ClassCastException.
        if (subscribers.values.none {
                    (it as CrashlyticsAppQualitySessionsSubscriber).dataCollectionArbiter.isAutomaticDataCollectionEnabled()
                }) {
            Log.d("FirebaseSessions", "No Sessions subscribers. Not listening to lifecycle events.")
            return
        }
        // Settings are refreshed before the flag is read. The local override beats the remote
        // value, and when neither is set, sessions count as enabled.
        settings.updateSettings()
        val sessionsEnabled = settings.localOverrideSettings.sessionEnabled
                ?: settings.remoteSettings.sessionEnabled
                ?: true
        if (!sessionsEnabled) {
            Log.d("FirebaseSessions", "Sessions SDK disabled. Not listening to lifecycle events.")
            return
        }
        val firebaseApp = sessions.firebaseApp
        firebaseApp.checkNotDeleted()
        firebaseApp.lifecycleListeners.add(`CrashlyticsCore$$ExternalSyntheticLambda4`(25))
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun foreground(impl: SharedSessionRepositoryImpl, data: SessionData) {
        try {
            impl.sessionDataStore.updateData(
                    `SharedSessionRepositoryImpl$appBackground$1$1`(impl, null, 1) as suspend (SessionData) -> SessionData)
        } catch (ex: Exception) {
            Log.d("FirebaseSessions", "App foregrounded, failed to update data. Message: ${ex.message}")
            if (!impl.isSessionExpired(data)) return
            val details = impl.sessionGenerator.generateNewSession(data.sessionDetails)
            impl.localSessionData = data.copy(details, null)
            val publisher = impl.sessionFirelogPublisher
            // Logging is launched on a new scope on the publisher's background dispatcher, so this
            // method returns without waiting for it.
            CoroutineScope(publisher.backgroundDispatcher).launch(
                    block = `SessionFirelogPublisherImpl$mayLogSession$1`(publisher, details, null) as suspend CoroutineScope.() -> Unit)
            impl.notifySubscribers(details.sessionId, SharedSessionRepositoryImpl.NotificationType.FALLBACK)
        }
    }
}
