/*
 * Binds the platform to a single SyncAdapter shared by every instance of this service; it is
 * created once under a lock in onCreate, so onBind throws if onCreate never set it.
 */
package com.lorriza.truefishing.api.sync

import android.app.Service
import android.content.Intent

class SyncService : Service() {
    override fun onBind(intent: Intent) = sSyncAdapter?.syncAdapterBinder
            ?: throw IllegalStateException()

    companion object {
        private val sSyncAdapterLock = Any()
        private var sSyncAdapter: SyncAdapter? = null
    }

    override fun onCreate() {
        synchronized(sSyncAdapterLock) {
            if (sSyncAdapter == null)
                sSyncAdapter = SyncAdapter(applicationContext, true)
        }
    }
}
