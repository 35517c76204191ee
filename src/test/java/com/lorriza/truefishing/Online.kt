package com.lorriza.truefishing

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.PopupWindow
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.VersionInterceptor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import standin.StandIns
import java.time.Duration

/** Robolectric's switch for spinners that call onItemSelected after layout, as Android does. */
const val REAL_SPINNERS = "robolectric.useRealSpinnerSelection"

/** Online play for the tests: a player logged in through the program's own login and sync, screens started as Android would. */
object Online {
    const val PASSWORD = "secret12"

    /** Fresh online state for a test: one AuthHelper per Application, no clan, not synced. */
    fun reset() {
        ReflectionHelpers.setStaticField(AuthHelper::class.java, "INSTANCE", null)
        // auto-rotate on: the landscape screens (ActClan ...) set up at once, as BaseActivity allows
        Settings.System.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        GameEngine.clan = null
        GameEngine.clanMessenger = null
        GameEngine.synced = false
        GameEngine.credits = 0
        GameEngine.tickets = 0
        GameEngine.time_shift = 0
        VersionInterceptor.header = null
    }

    /** Logs in (registering first when new) and syncs, as the settings screen's login does. */
    fun login(act: ActMain, email: String, nick: String) {
        val helper = AuthHelper.getInstance()
        val account = Account(email, "com.lorriza.truefishing")
        runBlocking {
            if (StandIns.game.user(email) == null) Auth.register(act, nick, email, PASSWORD)
            val lr = Auth.login(act, email, PASSWORD)
            assertTrue("login ${lr.code}", lr.success)
            helper.am.addAccountExplicitly(account, PASSWORD, null)
            helper.account = account
            VersionInterceptor.header = lr.token
            helper.afterLogin(act, lr.nick, lr.moderator)
            helper.registerSyncReceiver()
            Auth.syncImpl(act, account, false)
        }
        Host.idle()
        assertTrue(GameEngine.synced)
    }

    /** Runs block as another player on another phone (its own login), then goes back to this one's. */
    fun <T> asPlayer(act: Context, email: String, nick: String, block: suspend () -> T): T = runBlocking {
        if (StandIns.game.user(email) == null) Auth.register(act, nick, email, PASSWORD)
        val mine = VersionInterceptor.header
        VersionInterceptor.header = Auth.login(act, email, PASSWORD).token
        try { block() } finally { VersionInterceptor.header = mine }
    }

    /** Taps "yes" on the dialog shown last. */
    fun yes() {
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
    }

    /** The popup window shown last (waiting for a first one: some are built on the IO dispatcher). */
    fun popup(): PopupWindow {
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow != null }
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    }

    /** The next screen that from started, started as Android would (forResult: launched for a result). */
    fun <T : Activity> next(from: Activity, cls: Class<T>, forResult: Boolean = false): T {
        if (forResult) shadowOf(from).nextStartedActivityForResult
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return start(cls, intent)
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { Host.idle() }

    /** Waits up to about ten seconds for cond, running the main looper meanwhile. */
    fun waitFor(cond: () -> Boolean) {
        repeat(100) {
            if (cond()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        fail("condition not met")
    }
}
