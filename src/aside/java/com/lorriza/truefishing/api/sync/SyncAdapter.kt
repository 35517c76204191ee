/*
 * Platform sync adapter that sends the account's stored progress to the web "sync" call, stores
 * any values the server returns, and broadcasts the outcome to SyncReceiver. It records the local
 * time before the request, so the broadcast time is the server clock minus the local clock. The
 * reason string built during the sync decides whether GameEngine state is reloaded from the
 * account afterwards.
 */
package com.lorriza.truefishing.api.sync

import android.accounts.Account
import android.accounts.AccountManager
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle

import com.lorriza.truefishing.api.auth.AuthHelper
import com.lorriza.truefishing.api.web.WebEngine
import com.lorriza.truefishing.classes.Settings

import org.json.JSONObject

class SyncAdapter @JvmOverloads constructor(context: Context, autoInitialize: Boolean, allowParallelSyncs: Boolean = false) : AbstractThreadedSyncAdapter(context, autoInitialize, allowParallelSyncs) {
    override fun onPerformSync(account: Account, extras: Bundle, authority: String, provider: ContentProviderClient, syncResult: SyncResult) {
        if (!WebEngine.isNetworkConnected(context)) return

        val am = AccountManager.get(context)
        val data = JSONObject()
        val ret = StringBuilder()
        data.put("level", am.getUserData(account, "level").toInt())
        data.put("exp", am.getUserData(account, "exp").toInt())
        data.put("countfish", am.getUserData(account, "countfish").toInt())
        data.put("money", am.getUserData(account, "money").toInt())
        data.put("email", account.name)
        // If the server returns 1000500 and this read 1000000, the broadcast time extra is 500.
        val offset = System.currentTimeMillis()

        val resp = WebEngine.getResponse("sync", data)
        WebEngine.handle(resp, false)
        val obj = resp.asObject()
        if (obj != null) {
            val intent = Intent("com.lorriza.truefishing.action.SYNC_COMPLETED").setPackage("com.lorriza.truefishing")
                .putExtra("status", "success")
                .putExtra("time", obj.optLong("time") - offset)
                .putExtra("patch", obj.optBoolean("patch"))
            // Server values replace the stored ones, and changed tells the receiver to refresh its
            // properties.
            if (obj.optBoolean("data_changed")) {
                am.setUserData(account, "level", obj.optInt("level").toString())
                am.setUserData(account, "exp", obj.optInt("exp").toString())
                am.setUserData(account, "countfish", obj.optInt("countfish").toString())
                am.setUserData(account, "money", obj.optInt("money").toString())
                intent.putExtra("changed", true)
                ret.append("data")
            }
            context.sendBroadcast(intent)
            // Added after the broadcast, so it only affects the reload decision below, not the
            // receiver.
            if (obj.optBoolean("load_inv"))
                ret.append("inv")
        } else {
            context.sendBroadcast(Intent("com.lorriza.truefishing.action.SYNC_COMPLETED")
                .setPackage("com.lorriza.truefishing")
                .putExtra("status", "error")
            )
            // Possible reasons are "data", "inv", "datainv" or "null"; only a plain data change
            // can lead to a reload.
            ret.append("null")
        }

        // Reload local data only for automatic syncs that changed server data
        var updateReason = ret.toString()
        if (updateReason.contains("inv")) return
        // A manual sync with changed data, for example, skips this because the receiver refreshes
        // state from the changed extra.
        if (updateReason.contains("data") && !extras.containsKey(ContentResolver.SYNC_EXTRAS_MANUAL)) {
            Settings.load(context)
            val helper = AuthHelper.getInstance()
            helper.apply {
                // Points the shared helper at the synced account and marks it signed in, so
                // loadData's guard passes on this background thread.
                this.account = account
                authed = true
            }
            helper.loadData()
            Settings.save(true)
        }
    }
}
