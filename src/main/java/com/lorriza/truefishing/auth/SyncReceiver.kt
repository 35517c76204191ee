/*
 * Handles one SYNC_COMPLETED broadcast. A success extra marks the game as synced, and each further
 * extra starts its own follow-up: reloading properties, patching for the account, downloading the
 * inventory, a ban warning dialog or a rejected-nick toast. Without success only a sync error
 * toast shows. The receiver then unregisters itself from the application context, where
 * registerSyncReceiver put it.
 */
package com.lorriza.truefishing.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.dialogs.Dialogs
import com.lorriza.truefishing.dialogs.InventoryDownloadDialog
import com.lorriza.truefishing.inventory.Patcher
import com.lorriza.truefishing.util.HTML

class SyncReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    if (intent.hasExtra("success")) {
      GameEngine.synced = true
      var needsToast = false
      if (intent.hasExtra("changed")) {
        GameEngine.onUpdateProperties()
        needsToast = true
      }
      if (intent.hasExtra("patch")) {
        // Without an account no patch runs, yet the synced toast still shows.
        AuthHelper.instance.account?.let { Patcher(null, it.name).execute() }
        needsToast = true
      }
      if (intent.hasExtra("inventory")) {
        val act = GameEngine.currentAct
        val email = AuthHelper.getEmail()
        if (act != null && email != null) InventoryDownloadDialog(act, null, email).execute()
      }
      intent.getStringExtra("ban_warning")?.also { warning ->
        val act = GameEngine.currentAct
        if (act != null) Dialogs.showDialog(
            act, R.string.warning, warning + context.getString(R.string.ban_warning), null
        )
      }
      if (intent.hasExtra("nick_rejected")) {
        HTML.showLongToast(context, R.string.nick_rejected)
      }
      // Only changed properties or a patch bring the synced toast; the inventory download and
      // warnings do not.
      if (needsToast) HTML.showShortToast(context, R.string.data_synced)
    } else {
      HTML.showShortToast(context, R.string.sync_error)
    }
    context.applicationContext.unregisterReceiver(this)
  }
}
