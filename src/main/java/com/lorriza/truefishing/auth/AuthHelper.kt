/*
 * Holds the app's single signed-in account from the platform AccountManager and applies login and
 * logout to the shared GameEngine state. The settings screen calls addAccount. Its callback,
 * onAccountAdded, stores the new account and calls afterLogin, which sets the nick, moderator
 * flag, tours, clan quest and chat. It then runs refreshClanView, which after a login starts a
 * sync and offers the cloud backup. Sync results come back as a SYNC_COMPLETED broadcast to a
 * one-shot SyncReceiver, which registerSyncReceiver sets up before the sync starts. The companion
 * keeps one lazily created instance.
 */
package com.lorriza.truefishing.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.OperationCanceledException
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.ActMain
import com.lorriza.truefishing.ActSettings
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.dialogs.BackupDialogs
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.util.AppScope
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.ChatMessenger
import com.lorriza.truefishing.web.TourStarter
import com.google.firebase.crashlytics.internal.common.CommonUtils
import kotlinx.coroutines.launch

class AuthHelper {
  val props = GameEngine
  val am = AccountManager.get(App.INSTANCE.applicationContext)
  var account: Account? = null
  /**
   * Set by afterLogin and cleared by logout; isConnected requires it, so a stored account alone
   * does not count as connected.
   */
  var authed = false
  
  init {
    val av = am.getAccountsByType("com.lorriza.truefishing")
    // Only a lone account of this type is adopted; with two or more, all are removed and account
    // stays null, so the player has to sign in again.
    if (av.isNotEmpty()) {
      if (av.size == 1) {
        account = av[0]
      } else {
        for (avItem in av) am.removeAccount(avItem, null, null)
      }
    }
  }

  fun addAccount(parent: ActSettings, action: String) {
    val options = Bundle()
    options.putString("action", action)
    account?.also {
      // A login hands the stored account's name to the authenticator under ACCOUNT_NAME; other
      // actions send only the action.
      if (action == "login") options.putString("ACCOUNT_NAME", it.name)
    }

    // Passing the activity lets the account manager open the authenticator's screen itself; the
    // callback then runs onAccountAdded with the same action.
    am.addAccount(
      "com.lorriza.truefishing", "com.lorriza.truefishing.maintoken",
      null, options, parent, { onAccountAdded(parent, it, action) }, null
    )
  }

  /** The end of a login or registration started from the settings screen. */
  fun onAccountAdded(parent: ActSettings, future: AccountManagerFuture<Bundle>, action: String) {
    val result: Bundle
    // Reading result waits for the finished request; a cancel returns quietly, while any other
    // failure is reported and shown as a toast.
    try {
      result = future.result
    } catch (e: OperationCanceledException) {
      return
    } catch (e: Exception) {
      HTML.report(e)
      HTML.showShortToast(parent, parent.getString(R.string.auth_error))
      return
    }
    account = am.getAccountsByType("com.lorriza.truefishing")[0]
    afterLogin(parent, result.getString("nick"), result.getBoolean("moderator"))
    // Without a nick in the result the settings view is not refreshed, although afterLogin has
    // already marked the helper as authed.
    if (result.getString("nick") != null) {
      parent.lifecycleScope.launch {
        refreshClanView(parent, action)
      }
    }
  }

  /**
   * Shows the signed-in state on the settings screen. After a login (not a registration) the
   * progress is synced, which also brings the player's clan, and the cloud backup is offered.
   */
  private suspend fun refreshClanView(parent: ActSettings, action: String) {
    // The binding may be null, and then nothing is shown.
    parent.binding?.apply { props = this@AuthHelper.props; authed = true }
    // Copied to a local val so the null check below gives a smart cast that a var property cannot.
    val account = account
    if (action == "register" || account == null) return
    // The receiver is registered before the sync starts so the sync's broadcast is not missed.
    registerSyncReceiver()
    Auth.syncImpl(parent, account, false)
    BackupDialogs.showLoadArchiveInfoDialog(parent, account.name, true)
  }

  /** The next sync's SYNC_COMPLETED goes to a new SyncReceiver, which then unregisters itself. */
  fun registerSyncReceiver() {
    // The broadcast is package-scoped, so the receiver stays unexported.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
      // Each call registers a new receiver, and each one unregisters itself after one broadcast.
      App.INSTANCE.registerReceiver(SyncReceiver(), FILTER, Context.RECEIVER_NOT_EXPORTED)
    else
      App.INSTANCE.registerReceiver(SyncReceiver(), FILTER)
  }

  fun afterLogin(context: Context, onlineNick: String?, moderator: Boolean) {
    authed = true
    // A null nick is stored as an empty string, the same value logout writes.
    props.online_nick = onlineNick ?: ""
    props.moderator = moderator
    // The server tells whether a registered tour still runs.
    val onlineTour = props.onlineTour
    if (onlineTour.isRegistered) TourStarter.checkTour(onlineTour, false)
    val clanTour = props.clanTour
    if (clanTour.isRegistered) TourStarter.checkTour(clanTour, true)
    val clanQuest = props.clanQuest
    if (clanQuest.isRegistered) {
      // The quest is active until it has ended. An ended quest that was never accepted is ended
      // here.
      clanQuest.isActive = !clanQuest.ended(System.currentTimeMillis())
      if (!clanQuest.isActive && !clanQuest.accepted) clanQuest.end()
    }
    if (props.chatEnabled && props.currentAct is ActLocation) {
      val location = (props.currentAct as BaseActLocation)
      if (location.chatMessenger == null) location.chatMessenger = ChatMessenger(0)
    }
    // The money view is updated through the UI thread runner, so afterLogin can be called from a
    // callback or a coroutine.
    AppScope.runOnUIThread(Runnable {
      refreshMoney(context)
    })
  }

  /**
   * Uses the given context when it is an ActMain, else the current activity; on other screens
   * nothing is updated.
   */
  private fun refreshMoney(context: Context) {
    (context as? ActMain ?: props.currentAct as? ActMain)?.updateMoneyView()
  }

  fun enableKey(update: Boolean) {
    props.isKeyInstalled = true
    if (update) am.setUserData(account, "key", "true")
    val currentAct = props.currentAct
    if (currentAct is ActMain) {
      val actMain: ActMain = currentAct
      actMain.runOnUiThread(Runnable { actMain.updateMoneyView() })
    }
  }

  fun logout(send: Boolean) = logout(App.INSTANCE, send)

  /**
   * Online state is always cleared. The account is removed and a logout entry with the device name
   * is logged only when send is true and an account exists. With send false the account stays in
   * the account manager and a new AuthHelper would adopt it again.
   */
  fun logout(context: Context, send: Boolean) {
    props.online_nick = ""
    props.clan = null
    props.clanMessenger = null
    if (account != null && send) {
      PurchaseLogger.sendPurchase(
        context, "Выход из аккаунта (${App.getDeviceName()})",
        0, 0
      )
      am.removeAccount(account, null, null)
      account = null
    }
    authed = false
  }

  fun isConnected(context: Context) = Companion.isConnected(context)

  companion object {
    private var INSTANCE: AuthHelper? = null

    @JvmStatic
    fun getInstance(): AuthHelper {
      var helper = INSTANCE
      if (helper == null) {
        helper = AuthHelper()
        INSTANCE = helper
      }
      return helper
    }

    // The JvmName keeps the Java getter from clashing with the getInstance function of the same
    // JVM name.
    @get:JvmName("instance")
    val instance: AuthHelper get() = getInstance()

    /** The signed-in account's email, null without an account. */
    @JvmStatic
    fun getEmail(): String? = instance.account?.name

    @get:JvmName("email")
    val email: String? get() = getEmail()

    val FILTER = IntentFilter("com.lorriza.truefishing.action.SYNC_COMPLETED")

    // True only when authed, the connection check passes and an account is stored; after
    // logout(false), authed is false, so this returns false although the account is kept.
    fun isConnected(context: Context): Boolean {
      return instance.let {
        if (it.authed && CommonUtils.canTryConnection(context)) it.account else null
      } != null
    }
  }
}
