package com.lorriza.truefishing.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.OperationCanceledException
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.ActMain
import com.lorriza.truefishing.ActSettings
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.MiscItems
import com.lorriza.truefishing.util.AppScope
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.ChatMessenger
import com.lorriza.truefishing.web.TourQuestStarter
import com.google.firebase.crashlytics.internal.common.CommonUtils
import kotlinx.coroutines.launch

class AuthHelper {
  private val props = GameEngine
  val am = AccountManager.get(App.INSTANCE.applicationContext)
  var account: Account? = null
  var authed = false
  
  /**
   * Keeps at most one account of this type. If several exist, all are removed and the helper
   * starts with no account.
   */
  init {
    val av = am.getAccountsByType("com.lorriza.truefishing")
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
    // On "login" the authenticator gets the current account name.
    account?.also {
      if (action == "login") options.putString("ACCOUNT_NAME", it.name)
    }

    val callback = AccountManagerCallback<Bundle> { future ->
      val result: Bundle
      try {
        result = future.result
      } catch (e: OperationCanceledException) {
        return@AccountManagerCallback
      } catch (e: Exception) {
        HTML.report(e)
        HTML.showShortToast(parent, parent.getString(R.string.auth_error))
        return@AccountManagerCallback
      }
      // After a successful sign-in, the first account of the type is taken as the current one.
      account = am.getAccountsByType("com.lorriza.truefishing")[0]
      afterLogin(parent, result.getString("nick"), result.getBoolean("moderator"))
      // The clan view is refreshed only when the server returned a nick.
      if (result.getString("nick") != null) {
        parent.lifecycleScope.launch {
          refreshClanView(parent, action)
        }
      }
    }

    am.addAccount(
      "com.lorriza.truefishing", "com.lorriza.truefishing.maintoken",
      null, options, parent, callback, null
    )
  }

  fun afterLogin(context: Context, onlineNick: String?, moderator: Boolean) {
    authed = true
    props.online_nick = onlineNick
    props.moderator = moderator
    val onlineTour = props.onlineTour
    if (onlineTour.isRegistered) TourQuestStarter.scope.launch {
      refreshOnlineRecords(onlineTour)
    }
    val clanTour = props.clanTour
    if (clanTour.isRegistered) TourQuestStarter.scope.launch {
      refreshOnlineRecords(clanTour)
    }
    val clanQuest = props.clanQuest
    if (clanQuest.isRegistered) {
      // The quest's active flag is set from ended(now). A quest that is active but was never
      // accepted is ended here.
      clanQuest.isActive = clanQuest.ended(System.currentTimeMillis())
      if (clanQuest.isActive && !clanQuest.accepted) clanQuest.end()
    }
    // Creates the chat messenger only if the location screen has none, so a second login does not
    // replace it.
    if (props.chatEnabled && props.currentAct is ActLocation) {
      val location = (props.currentAct as BaseActLocation)
      if (location.chatMessenger == null) location.chatMessenger = ChatMessenger()
    }
    AppScope.runOnUIThread(Runnable {
      refreshMoney(context)
    })
  }

  fun enableKey(update: Boolean) {
    props.isKeyInstalled = true
    // The flag is stored in the account's user data only when update is true. Otherwise it lives
    // only in GameEngine.
    if (update) am.setUserData(account, "key", "true")
    val currentAct = props.currentAct
    if (currentAct is ActMain) {
      val actMain: ActMain = currentAct
      actMain.runOnUiThread(Runnable { actMain.updateMoneyView() })
    }
  }

  /**
   * Online state is always cleared. The account is removed and the logout is reported only when
   * send is true and an account exists.
   */
  fun logout(context: Context, send: Boolean) {
    props.online_nick = ""
    props.clan = null
    props.clanMessenger = null
    if (account != null && send) {
      MiscItems.sendPurchaseAsync(
        context, "Выход из аккаунта (${App.getDeviceName()})",
        0, 0
      )
      am.removeAccount(account, null, null)
      account = null
    }
    authed = false
  }

  companion object {
    private var INSTANCE: AuthHelper? = null

    val instance: AuthHelper
      get() {
        // Created on first access and reused afterwards.
        var helper = INSTANCE
        if (helper == null) {
          helper = AuthHelper()
          INSTANCE = helper
        }
        return helper
      }

    val FILTER = IntentFilter("com.lorriza.truefishing.action.SYNC_COMPLETED")

    /**
     * Connected only when logged in, a connection can be attempted, and an account exists.
     */
    fun isConnected(context: Context): Boolean {
      return instance.let {
        if (it.authed && CommonUtils.canTryConnection(context)) it.account else null
      } != null
    }
  }
}
