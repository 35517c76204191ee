/*
 * Keeps the game's single system account of type com.lorriza.truefishing in AccountManager, signs
 * the player in through it, and moves progress values between the shared GameEngine state and that
 * account's user data. Sign-in comes back through either addAccount's callback or onAuthResult;
 * each sets authed and the nickname, registers a one-shot SyncReceiver and then asks the platform
 * to sync. The sync only starts if authed and account are both set, so they must be assigned
 * first. saveData and loadData are mirror images over the keys level, exp, countfish and money.
 * One shared instance is handed out through getInstance.
 */
package com.lorriza.truefishing.api.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.OperationCanceledException
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle

import com.lorriza.truefishing.ActSettings
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.sync.SyncReceiver
import com.lorriza.truefishing.api.web.CheckNTPTimeAsyncTask
import com.lorriza.truefishing.api.web.WebEngine
import com.lorriza.truefishing.async.CheckOnlineTourAsyncTask
import com.lorriza.truefishing.dialogs.BackupDialogs
import com.lorriza.truefishing.util.showShortToast
import com.google.firebase.analytics.FirebaseAnalytics

class AuthHelper {
    companion object {
        @JvmField
        var INSTANCE: AuthHelper? = null
        @JvmStatic
        fun getInstance(): AuthHelper {
            // A type check against Nothing? matches only null, so an instance is created on first
            // use and reused after that.
            if (INSTANCE is Nothing?)
                INSTANCE = AuthHelper()
            return INSTANCE!!
        }

        @JvmField
        val FILTER = IntentFilter("com.lorriza.truefishing.action.SYNC_COMPLETED")

        @JvmStatic
        fun getEmail(): String {
            // Needs an instance with an account already set; either !! throws otherwise.
            return INSTANCE!!.account!!.name
        }
    }

    private val props = GameEngine
    private val am = AccountManager.get(App.getContext())
    var account: Account? = null
    var authed: Boolean = false
    var receiver: BroadcastReceiver? = null

    init {
        // Only a single app account is kept; duplicates are removed
        val accounts = am.getAccountsByType("com.lorriza.truefishing")
        // With two or more accounts all of them are removed and account stays null; with none, the
        // loop does nothing.
        if (accounts.size == 1)
            account = accounts[0]
        else
            for (a in accounts)
                am.removeAccount(a, null, null)
    }

    /**
     * The action string goes to the authenticator in the options bundle, and the result bundle
     * must carry a nick for sign-in to count.
     */
    fun addAccount(context: ActSettings, action: String) {
        val opts = Bundle()
        opts.putString("action", action)
        am.addAccount("com.lorriza.truefishing", "com.lorriza.truefishing.maintoken", null, opts, context, AccountManagerCallback {
            val res = try {
                it.result
            } catch (ignored: OperationCanceledException) {
                return@AccountManagerCallback
            } catch (e: Exception) {
                context.showShortToast(R.string.auth_error)
                return@AccountManagerCallback
            }
            val nick = res.getString("nick")
            authed = nick != null
            if (nick != null) {
                val accs = am.getAccountsByType("com.lorriza.truefishing")
                // The account list is read again because the authenticator has just added the
                // account; anything other than exactly one is treated as an error.
                if (accs.size != 1)
                    context.showShortToast(R.string.auth_error)
                else {
                    account = accs[0]
                    props.online_nick = nick
                    context.runOnUiThread {
                        context.binding.apply {
                            onlineNick.text = props.online_nick
                            setAuthed(true)
                        }
                        // Writes the current local progress into the new account's user data
                        // before any sync reads it.
                        saveData()
                        // For any action other than register, the archive dialog is shown, the
                        // receiver is registered and a sync is requested.
                        if (action != "register") {
                            BackupDialogs.showLoadArchiveInfoDialog(context, account!!.name, true)
                            if (receiver == null)
                                receiver = SyncReceiver()
                            registerSyncReceiver()
                            sync(context)
                        }
                    }
                }
            }
        }, null)
    }

    private fun registerSyncReceiver() {
        try {
            // From API 33 a runtime receiver must state whether it is exported; this one only gets
            // the app's own package-scoped broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                App.INSTANCE.registerReceiver(receiver, FILTER, Context.RECEIVER_NOT_EXPORTED)
            else
                App.INSTANCE.registerReceiver(receiver, FILTER)
        } catch (ignored: Exception) {}
    }

    fun isConnected(context: Context) = WebEngine.isNetworkConnected(context) && authed && account != null

    /**
     * Unlike addAccount, this does not set account, so sync only runs if the constructor already
     * found one.
     */
    fun onAuthResult(context: Activity, future: AccountManagerFuture<Bundle>) {
        val res = try {
            future.result
        } catch (ignored: OperationCanceledException) {
            return
        } catch (e: Exception) {
            context.showShortToast(R.string.auth_error)
            return
        }
        authed = res.containsKey("nick")
        if (authed) {
            props.online_nick = res.getString("nick")
            props.moderator = res.getBoolean("moderator")
            // The online tour check runs only when the tour id is not -1.
            if (props.onlineTour.id != -1L)
                CheckOnlineTourAsyncTask(props).execute()
            context.showShortToast(context.getString(R.string.auth_toast, props.online_nick))

            if (receiver == null)
                receiver = SyncReceiver()
            registerSyncReceiver()

            sync(context)

            if (context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("show_ntp_warning", true))
                CheckNTPTimeAsyncTask().execute()

            val bundle = Bundle()
            bundle.putString("method", "email")
            App.INSTANCE.analytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
        }
    }

    fun loadData() {
        if (authed && account != null) {
            // Each key must hold an integer string; toInt throws if a value is missing or not
            // numeric.
            props.level = am.getUserData(account, "level").toInt()
            props.exp = am.getUserData(account, "exp").toInt()
            props.countfish = am.getUserData(account, "countfish").toInt()
            props.balance = am.getUserData(account, "money").toInt()
        }
    }

    fun logout(remove: Boolean) {
        props.online_nick = ""
        authed = false
        // Without remove, only the signed-in state is cleared and the account stays for a later
        // sign-in.
        if (account != null && remove) {
            am.removeAccount(account, null, null)
            account = null
        }
    }

    fun saveData() {
        if (account == null) return
        am.setUserData(account, "level", props.level.toString())
        am.setUserData(account, "exp", props.exp.toString())
        am.setUserData(account, "countfish", props.countfish.toString())
        am.setUserData(account, "money", props.balance.toString())
    }

    fun sync(context: Context) {
        if (!isConnected(context)) return

        val settingsBundle = Bundle().apply {
            putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
            putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        }
        // The MANUAL extra also tells SyncAdapter not to reload local data after this sync.
        ContentResolver.requestSync(account, "com.lorriza.truefishing.provider", settingsBundle)
    }
}
