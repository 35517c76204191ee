/*
 * Handles the sync-completed broadcast: on success it stores the clock offset, refreshes
 * properties when data changed, and runs Patcher when the server asks for a patch. After any
 * broadcast that has a status, it unregisters the helper's receiver, so each registration covers
 * one sync.
 */
package com.lorriza.truefishing.api.sync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.auth.AuthHelper
import com.lorriza.truefishing.inventory.Patcher
import com.lorriza.truefishing.util.showShortToast

class SyncReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        intent.getStringExtra("status")?.let { status ->
            val props = GameEngine
            if (status == "success") {
                props.time_shift = intent.getLongExtra("time", 0)
                var updateProps = false

                if (intent.getBooleanExtra("changed", false)) {
                    props.onUpdateProperties(true)
                    updateProps = true
                }
                if (intent.getBooleanExtra("patch", false)) {
                    AuthHelper.getInstance().account?.apply {
                        Patcher(null, name).execute()
                    }
                    updateProps = true
                }
                // The toast appears only when data changed or a patch ran, not when a sync simply
                // succeeded.
                if (updateProps)
                    ctx.showShortToast(R.string.data_synced)
            } else
                ctx.showShortToast(R.string.sync_error)

            // Skipped when the status extra is missing, so the receiver then stays registered.
            try {
                App.INSTANCE.unregisterReceiver(AuthHelper.getInstance().receiver)
            } catch (ignored: Exception) {}
        }
    }
}
