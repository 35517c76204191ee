package com.lorriza.truefishing.auth

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.OperationCanceledException
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.ActMain
import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.NTPTimeChecker
import com.lorriza.truefishing.web.VersionInterceptor
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receives the token ActMain asks for at the start, for which the authenticator logs in with the
 * stored password. After a login the online state is set up, the progress synced (the sync
 * receiver shows its outcome) and the device clock checked; then, unless a key is installed, ads
 * start.
 */
class AuthTokenListener(private val helper: AuthHelper, private val act: ActMain) : AccountManagerCallback<Bundle> {
    override fun run(future: AccountManagerFuture<Bundle>) {
        val result = try {
            future.result
        } catch (e: OperationCanceledException) {
            null
        } catch (e: Exception) {
            HTML.showShortToast(act, act.getString(R.string.auth_error))
            null
        }
        // Success is decided by the presence of the nick.
        val nick = result?.getString("nick")
        val account = helper.account
        if (nick != null) {
            result.getString(AccountManager.KEY_AUTHTOKEN)?.let { VersionInterceptor.header = it }
            helper.afterLogin(act, nick, result.getBoolean("moderator"))
            HTML.showShortToast(act, act.getString(R.string.auth_toast, nick))
            App.INSTANCE.analytics.logEvent(FirebaseAnalytics.Event.LOGIN, Bundle().apply { putString("method", "email") })
        }
        act.lifecycleScope.launch {
            if (nick != null && account != null) {
                helper.registerSyncReceiver()
                Auth.syncImpl(act, account, false)
            }
            // The sync may have found the key.
            if (!helper.props.isKeyInstalled) act.initAds(true)
            val sp = act.getSharedPreferences("settings", Context.MODE_PRIVATE)
            if (nick != null && sp.getBoolean("show_ntp_warning", true)) {
                val checker = NTPTimeChecker(sp)
                if (withContext(Dispatchers.IO) { checker.requestTime() }) checker.showWarning()
            }
        }
    }
}
