/*
 * Tests that go from ActMain's settings button through registration, login, the profile's nick and
 * password changes, and login again at start. setUp resets Online, starts Host's servers, opens
 * ActMain and follows its settings click to ActSettings. The helpers replay what the platform does
 * between the app and its authenticator. authScreen asks AuthService's authenticator for the
 * ActAuth intent and keeps its result bundle in answer. open starts a screen that uses
 * AuthHelper's AccountManager, and finishAdd hands answer to the callback that the settings screen
 * gave addAccount. Server-side state is read through StandIns.game.
 */
package com.lorriza.truefishing

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorriza.truefishing.auth.ActAuth
import com.lorriza.truefishing.auth.ActProfile
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.auth.AuthService
import com.lorriza.truefishing.auth.AuthTokenListener
import com.lorriza.truefishing.databinding.AuthBinding
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAccountManager
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.StandIns
import java.util.concurrent.TimeUnit

/** Register, log in, profile, nick and password change, from the settings screen. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    lateinit var main: ActMain
    lateinit var settings: ActSettings
    /**
     * This is the last bundle returned by the authenticator or by ActAuth. future() hands it out,
     * and its !! fails the test if none came.
     */
    var answer: Bundle? = null

    @Before
    fun setUp() {
        Online.reset()
        Host.startServers()
        Host.placeExpansionFiles()
        main = Host.start(ActMain::class.java)
        main.findViewById<View>(R.id.main_settings).performClick()
        settings = Online.next(main, ActSettings::class.java, forResult = true)
    }

    @After
    fun tearDown() {
        StandIns.stop()
        Online.reset()
    }

    /**
     * What Android does for the settings screen's am.addAccount: the app's authenticator names the
     * screen (ActAuth) that answers; its answer goes to the caller's callback.
     */
    private fun authScreen(button: Int): ActAuth {
        // The button must be shown, so the test fails if the settings screen hides it.
        settings.findViewById<View>(button).apply { assertTrue(isShown) }.performClick()
        // These are the options that the settings screen passed to addAccount, forwarded unchanged
        // to the authenticator.
        val options = shadowOf(AuthHelper.getInstance().am).nextAddAccountOptions
        // Only onResult is recorded. Errors and continuations are dropped, so a failed flow shows
        // up later as a null answer.
        val response = AccountAuthenticatorResponse(object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle) { answer = value }
            override fun onRequestContinued() {}
            override fun onError(errorCode: Int, errorMessage: String?) {}
        })
        // The account type and token type are the app's. The returned bundle's KEY_INTENT names
        // the screen that answers, and !! fails the test if there is none.
        val intent = Robolectric.setupService(AuthService::class.java).authenticator
            .addAccount(response, "com.lorriza.truefishing", "com.lorriza.truefishing.maintoken", null, options)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        return open(ActAuth::class.java, intent)
    }

    /** Starts a screen whose AccountManager is the app's: Android keeps one account store, Robolectric one per context. */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(cls, intent)
        var context: Context = controller.get()
        // The wrappers are peeled down to the base context, because the system services are set on
        // its ShadowContextImpl.
        while (context is ContextWrapper) context = context.baseContext
        // This is set before setup() so that the screen's creation already gets AuthHelper's
        // AccountManager.
        Shadow.extract<ShadowContextImpl>(context).setSystemService(Context.ACCOUNT_SERVICE, AuthHelper.getInstance().am)
        return controller.setup().get().also { Host.idle() }
    }

    private fun finishAdd() {
        // Robolectric's pending addAccount future and its callback are private, so they are read
        // by reflection. The field names must match the Robolectric in use.
        val pending = ReflectionHelpers.getStaticField<Any>(ShadowAccountManager::class.java, "pendingAddFuture")
        val callback = ReflectionHelpers.getField<AccountManagerCallback<Bundle>>(pending, "callback")
        // The callback reads answer through future(), so finishAdd is called only after ActAuth
        // has set it.
        callback.run(future())
        Host.idle()
    }

    /** The platform's answer to the app's callback: the authenticator's or ActAuth's result. */
    private fun future() = object : AccountManagerFuture<Bundle> {
        override fun cancel(b: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = true
        override fun getResult() = answer!!
        override fun getResult(t: Long, u: TimeUnit?) = answer!!
    }

    /**
     * binding is private in ActAuth, so renaming that field breaks these tests.
     */
    private fun binding(auth: ActAuth) = ReflectionHelpers.getField<AuthBinding>(auth, "binding")

    /** Fills the sign-in or registration form (nick only when registering) and sends it. */
    private fun send(auth: ActAuth, email: String, password: String, nick: String? = null) = binding(auth).apply {
        // A nick means registration, so the password is also typed into pwdcheck.
        nick?.let { this.nick.setText(it); pwdcheck.setText(password) }
        this.email.setText(email)
        pwd.setText(password)
        checkRules.isChecked = true
        Host.idle()
        button.performClick()
    }

    /**
     * The whole error text is compared, so the expected string must use the same arguments, such
     * as the lowercased email at 583.
     */
    private fun errorShown(auth: ActAuth, text: String) = Online.waitFor { binding(auth).error.text.toString() == text }

    private fun profile(): ActProfile {
        settings.binding!!.onlineNick.performClick()
        // The screen that the nick click started for result is opened through open, so it shares
        // the app's account store.
        return open(ActProfile::class.java, shadowOf(settings).nextStartedActivityForResult.intent)
    }

    private fun profileSays(p: ActProfile, text: String) = Online.waitFor { p.findViewById<TextView>(R.id.error).text.toString() == text }

    @Test
    fun registerLogInAndSeeTheNickInTheProfile() {
        val auth = authScreen(R.id.register)
        // The email is typed in mixed case. The message at 583 and AuthHelper.getEmail at 588
        // expect it in lowercase.
        send(auth, "Pike@Example.com", Online.PASSWORD, "Pikeman")
        errorShown(auth, auth.getString(R.string.auth_email_sent, "pike@example.com"))
        // A second click on the same button follows the email message. The test waits for ActAuth
        // to finish before handing its answer to the settings callback.
        binding(auth).button.performClick()
        Online.waitFor { auth.isFinishing }
        finishAdd()
        assertEquals("Pikeman", GameEngine.online_nick)
        assertEquals("pike@example.com", AuthHelper.getEmail())
        assertEquals("Pikeman", profile().findViewById<TextView>(R.id.nick).text.toString())
    }

    @Test
    fun wrongPasswordShowsTheLoginErrorAndAddsNoAccount() {
        // The account is registered directly, without going through the screens.
        runBlocking { Auth.register(settings, "Pikeman", "pike@example.com", Online.PASSWORD) }
        val auth = authScreen(R.id.login)
        send(auth, "pike@example.com", "wrong-password")
        errorShown(auth, auth.getString(R.string.error_login))
        assertEquals(View.VISIBLE, binding(auth).recover.visibility)
        // A failed login leaves no account of the app's type.
        assertEquals(0, AuthHelper.getInstance().am.getAccountsByType("com.lorriza.truefishing").size)
    }

    @Test
    fun takenNickIsRefused() {
        runBlocking { Auth.register(settings, "Pikeman", "pike@example.com", Online.PASSWORD) }
        val auth = authScreen(R.id.register)
        // The nick differs only in case, yet it is refused, and no user is created for the second
        // email.
        send(auth, "perch@example.com", Online.PASSWORD, "pikeman")
        errorShown(auth, auth.getString(R.string.error_nick_exists))
        assertNull(StandIns.game.user("perch@example.com"))
    }

    @Test
    fun unreachableServerShowsNoAnswer() {
        // Nothing answers once StandIns is stopped, and the screen shows error_null.
        StandIns.stop()
        val auth = authScreen(R.id.login)
        send(auth, "pike@example.com", Online.PASSWORD)
        errorShown(auth, auth.getString(R.string.error_null))
    }

    @Test
    fun nickChangeIsReviewedThenRefusedWithinTheMonth() {
        Online.login(main, "pike@example.com", "Pikeman")
        val p = profile()
        p.findViewById<EditText>(R.id.nick).setText("Zander")
        p.onChangeNickClick(p.findViewById(R.id.change_nick))
        profileSays(p, p.getString(R.string.profile_nick_request))
        // the next sync brings the server's answer: the nick is changed
        runBlocking { Auth.syncImpl(main, AuthHelper.getInstance().account!!, false) }
        assertEquals("Zander", StandIns.game.user("pike@example.com")!!.nick)
        p.findViewById<EditText>(R.id.nick).setText("Perch")
        p.onChangeNickClick(p.findViewById(R.id.change_nick))
        // A second request right after the change gives 29 days left. The count goes through
        // R.plurals.days, so the text matches the screen's.
        profileSays(p, p.getString(R.string.profile_nick_time_left, HTML.getQuantity(p, R.plurals.days, 29)))
        assertEquals("Zander", StandIns.game.user("pike@example.com")!!.nick)
    }

    @Test
    fun passwordChangeNeedsTheSameTwiceThenLogsInWithTheNewOne() {
        Online.login(main, "pike@example.com", "Pikeman")
        val p = profile()
        p.findViewById<EditText>(R.id.pwd).setText("new-secret")
        // The two passwords differ only in the last letter's case. The mismatch shows as the error
        // of pwdcheck.
        p.findViewById<EditText>(R.id.pwdcheck).setText("new-secreT")
        p.onChangePasswordClick(p.findViewById(R.id.change_password))
        assertEquals(p.getString(R.string.error_password_mismatch), p.findViewById<EditText>(R.id.pwdcheck).error)
        p.findViewById<EditText>(R.id.pwdcheck).setText("new-secret")
        p.onChangePasswordClick(p.findViewById(R.id.change_password))
        Online.waitFor { p.isFinishing }
        // The new password is stored in the account, and at 647–648 the server accepts only the
        // new one.
        assertEquals("new-secret", AuthHelper.getInstance().am.getPassword(AuthHelper.getInstance().account))
        assertTrue(runBlocking { Auth.login(main, "pike@example.com", "new-secret") }.success)
        assertFalse(runBlocking { Auth.login(main, "pike@example.com", Online.PASSWORD) }.success)
    }

    @Test
    fun theStoredAccountLogsInAgainAtStartOrAsksForThePassword() {
        Online.login(main, "pike@example.com", "Pikeman")
        // The nick is cleared so that the assertion at 663 shows that the login at start set it
        // again.
        GameEngine.online_nick = ""
        main.getSharedPreferences("settings", 0).edit().putBoolean("show_ntp_warning", false).commit()
        val account = AuthHelper.getInstance().account!!
        val authenticator = Robolectric.setupService(AuthService::class.java).authenticator
        val options = Bundle().apply { putString("action", "login") }
        // what Android does for ActMain's am.getAuthToken: the app's authenticator logs in with the stored password
        answer = authenticator.getAuthToken(null, account, "com.lorriza.truefishing.maintoken", options)
        AuthTokenListener(AuthHelper.getInstance(), main).run(future())
        Host.idle()
        assertEquals("Pikeman", GameEngine.online_nick)
        assertEquals(main.getString(R.string.auth_toast, "Pikeman"), ShadowToast.getTextOfLatestToast())

        // The stored password no longer logs in, so the authenticator returns an intent for
        // ActAuth that carries the account's email.
        AuthHelper.getInstance().am.setPassword(account, "changed-elsewhere")
        val ask = authenticator.getAuthToken(null, account, "com.lorriza.truefishing.maintoken", options)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals(ActAuth::class.java.name, ask.component!!.className)
        assertEquals("pike@example.com", ask.getStringExtra("ACCOUNT_NAME"))
    }
}
