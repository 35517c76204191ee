/*
 * Runs the sign-in and registration screen and reports the outcome back to the AccountManager
 * caller that launched it. The string in binding.action selects what the main button does in
 * onClick: sign in, register, open the store to update, or open support. Input is checked locally
 * first, then a ProgressDialogTask subclass calls Auth in the background and its onPostExecute
 * sends the outcome either to showError or showConfirmSent, or to AccountManager and finish. The
 * banned flag and mute_before are loaded from the "settings" preferences, and sign-in writes the
 * email back there. finish() must report either mResultBundle or a cancellation to the waiting
 * authenticator response.
 */
package com.lorriza.truefishing.auth

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView

import com.lorriza.truefishing.dialogs.ProgressDialogTask
import androidx.lifecycle.lifecycleScope

import com.lorriza.truefishing.ActHelp
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.databinding.AuthBinding
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth

import java.util.Locale

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import android.accounts.Account

class ActAuth : BaseActivity(), View.OnClickListener {
    private lateinit var binding: AuthBinding
    private lateinit var am: AccountManager
    /**
     * Comes from the launching intent and must get exactly one onResult or onError, which finish()
     * sends before clearing it.
     */
    private var mAccountAuthenticatorResponse: AccountAuthenticatorResponse? = null
    /**
     * Set only by a successful SignInDialog; finish() reports success when it is non-null and
     * cancellation otherwise.
     */
    private var mResultBundle: Bundle? = null

    private lateinit var sp: SharedPreferences
    /**
     * True when the "settings" preferences hold a "banned" key with any value, or after a ban
     * error on this screen.
     */
    private var banned = false
    /**
     * End of a chat ban in epoch milliseconds, compared with System.currentTimeMillis(); 0 means
     * no ban.
     */
    private var mute_before: Long = 0

    private var timer: Job? = null
    /**
     * Address a confirmation was last sent to; once it is non-empty, onSendConfirmEmailClick
     * treats the email field as a replacement address.
     */
    private var old_email: String = ""

    override fun onPostCreate() {
        setContentView(R.layout.auth)

        binding = AuthBinding.bind(findViewById(R.id.ll))
        // With no "action" extra the screen opens in login mode.
        binding.action = intent.getStringExtra("action") ?: "login"

        val email = binding.email
        binding.isLogin = binding.action == "login"

        am = AccountManager.get(this)
        mAccountAuthenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        if (mAccountAuthenticatorResponse != null)
            // Tells the AccountManager caller that the request is still being handled in this UI.
            mAccountAuthenticatorResponse!!.onRequestContinued()

        sp = getSharedPreferences("settings", MODE_PRIVATE)
        banned = sp.contains("banned")
        mute_before = sp.getLong("mute_before", 0)

        intent.getStringExtra("ACCOUNT_NAME")?.let { email.setText(it) }

        // The stored password comes from AuthHelper's current account, which is not compared with
        // the email shown; the rules box is ticked together with it.
        if (!email.text.isNullOrEmpty()) {
            val account = AuthHelper.getInstance().account
            if (account != null) {
                binding.pwd.setText(am.getPassword(account))
                binding.checkRules.isChecked = true
            }
        }
    }

    private fun checkEmail(binding: AuthBinding): String? {
        val email = binding.email.text.toString().trim().toLowerCase(Locale.US)
        binding.email.setText(email)

        val l = binding.emailLayout
        l.error = null
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            l.error = getString(R.string.error_invalid_email)
            return null
        }
        return email
    }

    override fun finish() {
        // Clearing the response after reporting keeps a second finish() call from answering the
        // caller twice.
        mAccountAuthenticatorResponse?.let {
            if (mResultBundle != null) {
                it.onResult(mResultBundle)
            } else {
                it.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
            }
            mAccountAuthenticatorResponse = null
        }
        super.finish()
    }

    private fun hideViews(hideRecover: Boolean) {
        // Hides the button that would switch to the other mode, and always hides the rules. The
        // recover link stays visible only when the argument is true.
        if (binding.action == "register")
            binding.login.visibility = View.GONE
        else
            binding.register.visibility = View.GONE
        binding.rules.visibility = View.GONE
        if (!hideRecover)
            binding.recover.visibility = View.GONE
    }

    fun showError(bundle: Bundle) {
        // ERROR_MSG holds a string resource id. The let block shows the message, applies the side
        // effects for that error and returns the id for hideViews.
        val error: Int = bundle.getInt("ERROR_MSG").let {
            showError(binding.error, getString(it))

            // A ban persists the flag, shows the reason and turns the main button into a support
            // link. Data is wiped only when NEED_WIPE is set, a reason is present and the reason
            // differs from the literal it is compared with.
            if (it == R.string.error_banned) {
                banned = true
                val reason: String? = bundle.getString("BAN_REASON")
                if (bundle.getBoolean("NEED_WIPE") && reason != null && reason != "Пиратский ключ") GameEngine.wipeData()

                sp.edit().putBoolean("banned", true).apply()
                showError(binding.labelBanReason, getString(R.string.claim_reason) + " " + reason)
                binding.action = "write_support"
            } else if (it == R.string.error_version)
                binding.action = "update"
            else if (it == R.string.error_confirm) {
                hideKeyboard(binding.email)
                // Saving the current address means a later send treats whatever is typed next as
                // the new address.
                old_email = binding.email.text.toString()
                binding.email.visibility = View.GONE
                binding.pwdLayout.visibility = View.GONE
                binding.changeEmail.visibility = View.VISIBLE
            }
            return@let it
        }

        // The recover link stays visible only after error_login.
        hideViews(error == R.string.error_login)
    }

    private class ConfirmEmailDialog(
        private val auth: ActAuth, private val email: String,
        private val password: String, private val newEmail: String?
    ) : ProgressDialogTask<Any?>(auth, R.string.please_wait, R.string.auth_email_sending) {
        /**
         * Returns null on success and an error key otherwise; the key becomes the resource name
         * "error_<key>".
         */
        override suspend fun doInBackground(): Any? = Auth.sendRegisterConfirm(email, password, newEmail)

        override fun onPostExecute(result_: Any?) {
            val result = result_ as String?
            if (result == null) {
                // The message names the new address when the email is being changed, and the
                // original one otherwise.
                auth.showConfirmSent(newEmail ?: email)

                if (newEmail != null)
                    // The resend countdown runs only after an email change, and its Job is kept so
                    // a successful sign-in can cancel it.
                    auth.timer = auth.lifecycleScope.launch { auth.startTimer(auth.binding.sendConfirmButton) }
            } else
                auth.showError(auth.binding.error, HTML.getString(auth.resources, "error_$result"))
        }
    }

    fun showConfirmSent(email: String) {
        binding.apply {
            hideKeyboard(window.decorView)

            // Hiding the inputs does not clear their text, so pressing the main button in login
            // mode afterwards signs in with the values already typed.
            arrayOf(nickLayout, emailLayout, pwdLayout, pwdcheckLayout).forEach { it.visibility = View.GONE }
            arrayOf(button, changeEmail).forEach { it.visibility = View.VISIBLE }
        }

        showError(binding.error, getString(R.string.auth_email_sent, email), R.color.green)
        hideViews(false)
        binding.action = "login"
    }

    fun onRegisterClick(view: View) {
        binding.action = "register"
        binding.isLogin = false
    }

    fun onLoginClick(view: View) {
        binding.action = "login"
        binding.isLogin = true
    }

    fun onRulesClick(view: View) {
        HTML.openURL(this, "https://game-site.example/gamerules")
    }

    fun onRecoverClick(view: View) {
        HTML.openURL(this, "https://game-site.example/recover/request")
    }

    override fun onClick(view: View) {
        binding.apply {
            when (action) {
                "write_support" -> openSupportLinks(this@ActAuth)
                "update" -> {
                    // Tries the Play Store app first, then any handler for the market: link, and
                    // shows the version error only if both fail.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.lorriza.truefishing")
                            ).setPackage("com.android.vending")
                        )
                    } catch (e: ActivityNotFoundException) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorriza.truefishing")))
                        } catch (e2: ActivityNotFoundException) {
                            showError(error, getString(R.string.error_version))
                        }
                    }
                }
                "login" -> {
                    val pwd = pwd
                    val pwd_layout = pwdLayout
                    val email = checkEmail(this) ?: return

                    // If no email was ever saved, the default equals the typed email and the check
                    // passes. Otherwise a banned device may sign in only with the saved address.
                    if (banned && email != sp.getString("email", email)) {
                        showError(error, getString(R.string.error_banned))
                        return
                    }
                    pwd_layout.error = null
                    error.visibility = View.GONE

                    // A password shorter than 8 characters is rejected before any network call.
                    if (pwd.length() < 8) {
                        pwd_layout.error = getString(R.string.error_password)
                        return
                    }

                    // A positive value is the remaining ban in milliseconds. Sign-in is blocked
                    // only when a saved email exists and differs from the typed one.
                    val chat_banned = mute_before - System.currentTimeMillis()
                    if (chat_banned > 0 && sp.getString("email", null)?.let { it != email } == true) {
                        showChatBannedError(chat_banned)
                        return
                    }

                    SignInDialog(this@ActAuth, email, pwd.text.toString()).execute()
                }
                "register" -> {
                    val nick = nick
                    val nick_layout = nickLayout
                    val pwd = pwd
                    val pwd_layout = pwdLayout
                    val pwdcheck_layout = pwdcheckLayout

                    if (banned) {
                        showError(error, getString(R.string.error_banned))
                        return
                    }
                    nick_layout.error = null
                    pwd_layout.error = null
                    pwdcheck_layout.error = null

                    // The checks run in the order nickname, email, password length, password
                    // match, and only the first failure is shown.
                    if (nick.text.toString().trim().length < 3) {
                        nick_layout.error = getString(R.string.error_short_nick)
                        return
                    }
                    val email = checkEmail(this) ?: return

                    if (pwd.length() < 8) {
                        pwd_layout.error = getString(R.string.error_password)
                        return
                    }
                    val password = pwd.text.toString()
                    if (password != pwdcheck.text.toString()) {
                        pwdcheck_layout.error = getString(R.string.error_password_mismatch)
                        return
                    }

                    val chat_banned = mute_before - System.currentTimeMillis()
                    // Unlike sign-in, registration is blocked by an active chat ban whatever email
                    // is entered.
                    if (chat_banned > 0) {
                        showChatBannedError(chat_banned)
                        return
                    }
                    RegistrationDialog(
                        this@ActAuth, nick.text.toString().trim(), email, password
                    ).execute()
                }
            }
        }
    }

    private fun showChatBannedError(chat_banned: Long) {
        // Converts to whole minutes, rounding down: 150000 ms gives 2 minutes and anything under
        // 60000 ms gives 0.
        val timeStr = Gameplay.getTime((chat_banned / 60000).toInt(), this, false)
        showError(binding.error, getString(R.string.chat_banned, timeStr))
    }

    private class RegistrationDialog(
        private val auth: ActAuth, private val nick: String,
        private val email: String, private val password: String
    ) : ProgressDialogTask<Any?>(auth, R.string.auth_pd_reg_title, R.string.auth_pd_reg_text) {
        override suspend fun doInBackground(): Any? {
            Auth.register(auth, nick, email, password)
                .let {
                    // Any code other than 200 becomes a Bundle in the shape showError(Bundle)
                    // reads; null means success.
                    return if (it.code != 200) {
                        Bundle().apply {
                            putInt("ERROR_MSG", it.error)
                            putString("BAN_REASON", it.ban_reason)
                            if (it.need_wipe) putBoolean("NEED_WIPE", true)
                        }
                    } else null
                }
        }

        override fun onPostExecute(result_: Any?) {
            val bundle = result_ as Bundle?
            if (bundle != null) {
                auth.showError(bundle)
                return
            }
            // Recording the address means a later send from the email-change flow has to use a
            // different address.
            auth.old_email = email
            auth.showConfirmSent(email)
        }
    }

    private class SignInDialog(private val auth: ActAuth, private val email: String, private val password: String)
        : ProgressDialogTask<Any?>(auth, R.string.auth_pd_login_title, R.string.auth_pd_login_text) {
        /**
         * Always returns an Intent. On success it carries the account name, token, password and
         * nick; on failure it carries ERROR_MSG with any ban details.
         */
        override suspend fun doInBackground(): Any {
            val bundle = Bundle()
            Auth.login(auth, email, password).let {
                if (it.code == 200) {
                    bundle.putString(AccountManager.KEY_ACCOUNT_NAME, email)
                    bundle.putString(AccountManager.KEY_AUTHTOKEN, it.token)
                    bundle.putString(AccountManager.KEY_PASSWORD, password)
                    bundle.putString("nick", it.nick)
                    auth.mute_before = auth.sp.getLong("mute_before", 0)
                } else {
                    bundle.putInt("ERROR_MSG", it.error)
                    if (it.ban_reason != null) bundle.putString("BAN_REASON", it.ban_reason)
                    if (it.need_wipe) bundle.putBoolean("NEED_WIPE", true)
                }
            }
            return Intent().putExtras(bundle)
        }

        override fun onPostExecute(result_: Any?) {
            val result = result_ as Intent
            // The ERROR_MSG extra, not the response code, is what separates failure from success
            // here.
            if (result.hasExtra("ERROR_MSG")) {
                auth.showError(result.extras!!)
            } else {
                auth.timer?.cancel()

                val am = auth.am
                val name = result.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                val pwd = result.getStringExtra(AccountManager.KEY_PASSWORD)
                val account = Account(name!!, "com.lorriza.truefishing")
                // When the screen was opened for an existing account, the same name only gets its
                // password updated, while a different name first has the old account removed. Then
                // the signed-in account is added.
                val account_name = auth.intent.getStringExtra("ACCOUNT_NAME")
                if (account_name != null) {
                    if (account_name == name)
                        am.setPassword(account, pwd)
                    else {
                        val old = Account(account_name, "com.lorriza.truefishing")
                        am.removeAccountExplicitly(old)
                    }
                }
                am.addAccountExplicitly(account, pwd, null)
                // The saved email is what the ban and chat-ban checks in onClick compare against.
                auth.sp.edit().putString("email", name).apply()
                // These extras become the authenticator result that finish() delivers.
                auth.mResultBundle = result.extras
                auth.finish()
            }
        }
    }

    fun onSendConfirmEmailClick(view: View) {
        binding.apply {
            val email = checkEmail(this) ?: return

            // Sending to the address that already received the confirmation is refused while
            // changing the email.
            if (old_email.isNotEmpty() && email == old_email) {
                emailLayout.error = getString(R.string.error_email_match)
                return
            }
            ConfirmEmailDialog(
                this@ActAuth, if (old_email.isNotEmpty()) old_email else email,
                pwd.text.toString(), if (old_email.isNotEmpty()) email else null
            ).execute()
        }
    }

    fun onEditEmailClick(view: View) {
        binding.apply {
            // Swaps the main button for the send button and shows the email field for editing.
            changeEmail.visibility = View.GONE
            button.visibility = View.GONE
            sendConfirmButton.visibility = View.VISIBLE
            email.visibility = View.VISIBLE
        }
    }

    private suspend fun startTimer(btn: Button) {
        btn.visibility = View.VISIBLE
        btn.isEnabled = false

        // Each loop first waits one second, then shows sec and decrements it, so the label reads
        // 30 down to 1 over 30 seconds before the button is enabled again.
        var sec = 30
        while (sec > 0) {
            // Returns early once the Job is cancelled; delay() also stops on cancellation by
            // throwing.
            val job = coroutineContext[Job]
            if (job != null && !job.isActive) return

            delay(1000)
            btn.text = getString(R.string.auth_email_change_confirm_s, sec--)
        }
        btn.setText(R.string.auth_email_change_confirm)
        btn.isEnabled = true
    }

    fun onPolicyClick(view: View) {
        HTML.openURL(this, "https://game-site.example/privacy")
    }

    fun onDataSafetyClick(view: View) {
        startActivity(Intent(this, ActHelp::class.java).putExtra("selected", 27))
    }

    companion object {
        /** The support section of the help; other screens open it without an ActAuth. */
        fun openSupportLinks(activity: Activity) {
            activity.startActivity(Intent(activity, ActHelp::class.java).putExtra("selected", 24))
        }
    }

    private fun hideKeyboard(view: View) {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun showError(view: TextView, txt: String, color: Int = R.color.red) {
        // Shows the message in red unless another color resource is passed; the color is looked up
        // with no theme.
        view.setTextColor(view.resources.getColor(color, null))
        view.visibility = View.VISIBLE
        view.text = txt
    }
}
