/*
 * Forwards broadcasts for the actions given to addActions to the subclass's onReceive while the
 * activity is resumed. The receiver is registered in onResume and unregistered in onPause, both
 * only after initialized() returns true. Actions must be added before onResume, because the filter
 * is read when the receiver is registered.
 */
package com.lorriza.truefishing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

abstract class BroadcastActivity: BaseActivity() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@BroadcastActivity.onReceive(intent)
        }
    }

    private val filter = IntentFilter()

    protected fun addActions(vararg actions: String) {
        for (action in actions)
            filter.addAction(action)
    }

    abstract fun onReceive(intent: Intent)

    override fun onPause() {
        if (initialized()) {
            try {
                unregisterReceiver(receiver)
            } catch (e: Exception) { }
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (initialized()) {
            try {
                registerReceiver(receiver, filter)
            } catch (e: Exception) { }
        }
    }
}
