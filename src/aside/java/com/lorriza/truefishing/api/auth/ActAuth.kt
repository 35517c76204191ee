/*
 * Signs a user in or registers a new user against the game server, then stores the email and
 * password as an Android account. onCreate picks the starting mode from the "action" extra. The
 * button click dispatches on the mutable action field and checks the form. It then runs one of two
 * background dialogs, each of which returns an Intent carrying either account extras or an
 * ERROR_MSG. onPostExecute sends that Intent to finishLogin or to showError. showError can switch
 * action to "write_support" or "update", so the same button then does something else.
 */
package com.lorriza.truefishing.api.auth

import android.Manifest
import android.accounts.Account
import android.accounts.AccountAuthenticatorActivity
import android.accounts.AccountManager
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf

import com.lorriza.truefishing.ActHelp
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.Auth
import com.lorriza.truefishing.api.web.WebEngine
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.dialogs.AsyncDialog
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.util.URLOpener

import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale

import org.json.JSONObject

class ActAuth : AccountAuthenticatorActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set only in onCreate's connected branch; when offline it stays uninitialized, and nothing
     * that reads it is reachable because the button gets no listener.
     */
    private lateinit var am: AccountManager
    /**
     * Current button mode: "register", "login", "write_support" or "update". An empty value, which
     * it keeps when offline, matches no branch in onClick.
     */
    private var action = ""

    /**
     * The extras are read by the AccountManager constants' string values, "authAccount" and
     * "password", which the async dialogs put there. When the activity was opened for an existing
     * account (ACCOUNT_NAME extra) and the email is unchanged, only the stored password is
     * replaced. A different email removes the old account first.
     */
    private fun finishLogin(i: Intent) {
        val email = i.getStringExtra("authAccount")
        val password = i.getStringExtra("password")
        val account = Account(email, "com.lorriza.truefishing")

        val oldName = intent.getStringExtra("ACCOUNT_NAME")
        if (oldName != null) {
            if (oldName == email)
                am.setPassword(account, password)
            else {
                val acc = Account(oldName, "com.lorriza.truefishing")
                // removeAccountExplicitly exists only from API 22; older devices fall back to the
                // deprecated callback-based removeAccount.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    am.removeAccountExplicitly(acc)
                else
                    @Suppress("DEPRECATION")
                    am.removeAccount(acc, null, null)
            }
        }
        // addAccountExplicitly returns false for an account that already exists, which is why the
        // same-email case above updates the password first.
        am.addAccountExplicitly(account, password, null)

        // AccountAuthenticatorActivity hands this bundle to the requesting AccountManager call
        // when finish() runs, so it must be set before finish.
        setAccountAuthenticatorResult(i.extras)
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    /**
     * ERROR_MSG holds a string resource id, not text. The link for switching to the other mode is
     * hidden so the user stays on the form that failed.
     */
    private fun showError(i: Intent) {
        val hideBtn = if (action == "register") R.id.login else R.id.register
        findViewById<TextView>(hideBtn).visibility = View.GONE
        val msg = i.getIntExtra("ERROR_MSG", 0)
        val errText = findViewById<TextView>(R.id.label_error)
        val text = getString(msg)
        errText.visibility = View.VISIBLE
        errText.text = text
        // A ban turns the main button into a support link, so further clicks open help instead of
        // retrying.
        if (msg == R.string.error_banned) {
            val banReason = i.getStringExtra("BAN_REASON")

            // local data is wiped unless the ban is for a pirated key or duping
            if (banReason != null && banReason != "Пиратский ключ" && !banReason.contains("Дюп")) {
                InvBackup.getBackupFiles()?.forEach { it.delete() }
                GameEngine.wipeData()
                Settings.load(this)
            }

            val banReasonText =  findViewById<TextView>(R.id.label_ban_reason)
            banReasonText.visibility = View.VISIBLE
            banReasonText.text = "${getString(R.string.claim_reason)} $banReason"
            findViewById<Button>(R.id.button).setText(R.string.auth_write_support)
            action = "write_support"
        }
        // A version error turns the main button into a store link via the "update" branch of
        // onClick.
        if (msg == R.string.error_version) {
            findViewById<Button>(R.id.button).setText(R.string.auth_update)
            action = "update"
        }
        findViewById<LinearLayout>(R.id.rules_ll).visibility = View.GONE
        findViewById<TextView>(R.id.recover).visibility = View.GONE
    }

    /**
     * Fills the email field's suggestions with the names of the device's Google accounts; with
     * none found the field keeps no adapter.
     */
    fun addAccounts() {
        val accounts = am.getAccountsByType("com.google")
        if (accounts.isEmpty()) return
        val names = accounts.map { it.name }
        findViewById<AutoCompleteTextView>(R.id.temail).setAdapter(ArrayAdapter(this,
                android.R.layout.simple_list_item_1, names))
    }

    /**
     * Activity.checkSelfPermission exists only from API 23, so older devices go through
     * ContextCompat.
     */
    override fun checkSelfPermission(permission: String): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            super.checkSelfPermission(permission)
        else
            ContextCompat.checkSelfPermission(this, permission)
    }

    /**
     * Registered only on the rules checkbox, so the main button is usable only while the rules are
     * accepted.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        findViewById<Button>(R.id.button).isEnabled = isChecked
    }

    override fun onClick(view: View) {
        when (action) {
            "register" -> {
                var email = findViewById<AutoCompleteTextView>(R.id.temail).
                        text.toString().trim().lowercase(Locale.US)
                findViewById<AutoCompleteTextView>(R.id.temail).setText(email)
                // All errors are cleared first; each check then returns on failure, so only the
                // first failing field shows an error.
                findViewById<EditText>(R.id.tnick).error = null
                findViewById<AutoCompleteTextView>(R.id.temail).error = null
                findViewById<EditText>(R.id.tpwd).error = null
                findViewById<EditText>(R.id.tpwdcheck).error = null

                // The nick is trimmed before counting, so "  ab " has length 2 and is rejected.
                if (findViewById<EditText>(R.id.tnick).text.toString().trim().length < 3) {
                    findViewById<EditText>(R.id.tnick).error = getString(R.string.error_short_nick)
                    return
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    findViewById<AutoCompleteTextView>(R.id.temail).
                            error = getString(R.string.error_invalid_email)
                    return
                }
                // The password length counts raw characters, with no trimming, and must be at
                // least 8.
                if (findViewById<EditText>(R.id.tpwd).length() < 8) {
                    findViewById<EditText>(R.id.tpwd).error = getString(R.string.error_password)
                    return
                }
                val password = findViewById<EditText>(R.id.tpwd).text.toString()
                if (password != findViewById<EditText>(R.id.tpwdcheck).text.toString()) {
                    findViewById<EditText>(R.id.tpwdcheck).error =
                            getString(R.string.error_password_mismatch)
                    return
                }
                val nick = findViewById<EditText>(R.id.tnick).text.toString().trim()
                RegistrationAsyncDialog(nick, email, password).execute()
            }
            "login" -> {
                // Unlike registration, the login email is neither trimmed nor format-checked; only
                // emptiness is rejected.
                val email = findViewById<AutoCompleteTextView>(R.id.temail).text.toString()
                findViewById<AutoCompleteTextView>(R.id.temail).error = null
                findViewById<EditText>(R.id.tpwd).error = null
                // A previous server error is hidden so a new attempt starts clean.
                findViewById<TextView>(R.id.label_error).visibility = View.GONE

                if (email.isEmpty()) {
                    findViewById<AutoCompleteTextView>(R.id.temail).
                            error = getString(R.string.error_not_filled)
                    return
                }
                if (findViewById<EditText>(R.id.tpwd).length() < 8) {
                    findViewById<EditText>(R.id.tpwd).error = getString(R.string.error_password)
                    return
                }
                val password = findViewById<EditText>(R.id.tpwd).text.toString()
                SignInAsyncDialog(email, password).execute()
            }
            "write_support" -> openSupportLinks(this)
            "update" -> {
                val marketURI = "market://details?id=com.lorriza.truefishing".toUri()
                val i = Intent(Intent.ACTION_VIEW, marketURI)
                // Without an app that handles market links, the exception is swallowed and the
                // click does nothing.
                try {
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tablet flag comes from resources, so only layouts marked as tablet are locked to
        // landscape.
        if (resources.getBoolean(R.bool.is_tablet))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        setContentView(R.layout.auth)
        // Without a network the whole form is hidden and replaced by a connection error; none of
        // the setup below runs.
        if (WebEngine.isNetworkConnected(this)) {
            findViewById<Button>(R.id.button).setOnClickListener(this)
            am = AccountManager.get(this)
            // Callers may pass "register" to open in registration mode; anything missing defaults
            // to login.
            action = intent.getStringExtra("action") ?: "login"
            intent.getStringExtra("ACCOUNT_NAME")?.
                    let { findViewById<AutoCompleteTextView>(R.id.temail).setText(it) }

            findViewById<TextView>(R.id.register).paintFlags = Paint.UNDERLINE_TEXT_FLAG
            findViewById<TextView>(R.id.login).paintFlags = Paint.UNDERLINE_TEXT_FLAG

            // The registration layout is applied by calling the same handler a tap would use,
            // which also sets action again.
            if (action == "register")
                onRegisterClick(findViewById(R.id.register))
            findViewById<CheckBox>(R.id.check_rules).setOnCheckedChangeListener(this)

            // Account suggestions need GET_ACCOUNTS; request code 5 is the value
            // onRequestPermissionsResult checks before filling them.
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) ==
                    PackageManager.PERMISSION_GRANTED)
                addAccounts()
            else
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.GET_ACCOUNTS), 5)
        } else {
            findViewById<LinearLayout>(R.id.ll).visibility = View.GONE
            findViewById<TextView>(R.id.label_connection_error).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the registration-only fields and sets the password key to GO, since the password is
     * the last field in login mode.
     */
    fun onLoginClick(view: View) {
        findViewById<EditText>(R.id.tnick).visibility = View.GONE
        findViewById<EditText>(R.id.tpwdcheck).visibility = View.GONE
        findViewById<EditText>(R.id.tpwd).imeOptions = EditorInfo.IME_ACTION_GO
        findViewById<Button>(R.id.button).setText(R.string.auth_login)
        findViewById<TextView>(R.id.recover).visibility = View.VISIBLE
        findViewById<TextView>(R.id.register).visibility = View.VISIBLE
        findViewById<TextView>(R.id.login).visibility = View.GONE
        action = "login"
    }

    fun onPolicyClick(view: View) {
       URLOpener.openURL(this, "https://forum.example/viewtopic.php?f=8&t=772")
    }

    fun onRecoverClick(view: View) {
        URLOpener.openURL(this, "https://game-server.example/recover/request")
    }

    /**
     * Shows nick and password confirmation and sets the password key to NEXT, because the
     * confirmation field follows it in this mode.
     */
    fun onRegisterClick(view: View) {
        findViewById<EditText>(R.id.tnick).visibility = View.VISIBLE
        findViewById<EditText>(R.id.tpwdcheck).visibility = View.VISIBLE
        findViewById<EditText>(R.id.tpwd).imeOptions = EditorInfo.IME_ACTION_NEXT
        findViewById<Button>(R.id.button).setText(R.string.auth_reg)
        findViewById<TextView>(R.id.recover).visibility = View.GONE
        findViewById<TextView>(R.id.register).visibility = View.GONE
        findViewById<TextView>(R.id.login).visibility = View.VISIBLE
        action = "register"
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // firstOrNull guards against an empty result array, which is delivered when the request is
        // interrupted.
        if (requestCode == 5 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
            addAccounts()
    }

    fun onRulesClick(view: View) {
        URLOpener.openURL(this, "https://forum.example/viewtopic.php?f=8&t=643")
    }

    /**
     * Runs the sign-in off the main thread. On success the Intent carries the account name,
     * password, nick and moderator flag; on failure it carries ERROR_MSG and, when present,
     * BAN_REASON.
     */
    inner class SignInAsyncDialog(private val email: String, private val password: String) :
            AsyncDialog<Unit, Void?, Intent>(this@ActAuth, R.string.auth_pd_login_title, R.string.auth_pd_login_text) {

        override fun doInBackground(vararg params: Unit): Intent {
            val res = Bundle()

            val token = Auth.login(this@ActAuth, email, password)
            // A null token means the server refused; the Token's error field then holds the
            // resource id that showError displays.
            if (token.token != null) {
                // to set account and password
                res.putString(AccountManager.KEY_ACCOUNT_NAME, email)
                res.putString(AccountManager.KEY_AUTHTOKEN, null)
                res.putString(AccountManager.KEY_PASSWORD, password)

                res.putString("nick", token.nick)
                res.putBoolean("moderator", token.moderator)
            } else {
                res.putInt("ERROR_MSG", token.error)
                token.ban_reason?.let { res.putString("BAN_REASON", it) }
            }
            return Intent().putExtras(res)
        }

        override fun onPostExecute(i: Intent) {
            super.onPostExecute(i)
            // The presence of ERROR_MSG alone decides between error and success, so success
            // bundles must never contain it.
            if (i.hasExtra("ERROR_MSG"))
                showError(i)
            else {
                finishLogin(i)
                App.INSTANCE.analytics.logEvent(FirebaseAnalytics.Event.LOGIN,
                        bundleOf(FirebaseAnalytics.Param.METHOD to "email"))
            }
        }
    }

    /**
     * Registers a new user. The password is sent only as a SHA-256 hash, while the plain password
     * is still what is stored in the account on success.
     */
    inner class RegistrationAsyncDialog(private val nick: String, private val email: String,
                                        private val password: String) :
            AsyncDialog<Unit, Void?, Intent>(this@ActAuth, R.string.auth_pd_reg_title, R.string.auth_pd_reg_text) {

        override fun doInBackground(vararg params: Unit): Intent {
            val res = Bundle()

            val ctx = this@ActAuth
            val hash = Auth.sha256(password)
            val data = JSONObject().apply {
                put("nick", nick)
                put("email", email)
                put("pwdhash", hash)
            }
            // Auth.putInfo receives the request object and the context before sending, and may add
            // fields to it.
            Auth.putInfo(data, ctx)

            var resp = WebEngine.getResponse("register", data)
            // On success the token is built from the password hash itself, not from the response.
            // On failure a missing JSON body gives the error string "null", and ban_reason is read
            // only when the error is "banned".
            val obj = resp.json as JSONObject?
            val token = if (resp.isOK)
                Auth.Token(hash, nick)
            else {
                val error = obj?.optString("error") ?: "null"
                Auth.Token(null, nick, Auth.getErrorMessage(ctx, error),
                        if (error == "banned") obj?.optString("ban_reason") else null)
            }

            if (token.token != null) {
                res.putString(AccountManager.KEY_ACCOUNT_NAME, email)
                res.putString(AccountManager.KEY_AUTHTOKEN, null)
                res.putString(AccountManager.KEY_PASSWORD, password)
                res.putString("nick", token.nick)
            } else {
                res.putInt("ERROR_MSG", token.error)
                // Unlike sign-in, BAN_REASON is put even when it is null.
                res.putString("BAN_REASON", token.ban_reason)
            }
            return Intent().putExtras(res)
        }

        override fun onPostExecute(i: Intent) {
            super.onPostExecute(i)
            if (i.hasExtra("ERROR_MSG"))
                showError(i)
            else {
                finishLogin(i)
                App.INSTANCE.analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP,
                        bundleOf(FirebaseAnalytics.Param.METHOD to "email"))
            }
        }
    }

    companion object {
        /**
         * Kept in the companion so other activities can open the help screen with the same "type"
         * and "selected" extras.
         */
        fun openSupportLinks(activity: Activity) {
            val i = Intent(activity, ActHelp::class.java)
            i.putExtra("type", "main_help")
                    .putExtra("selected", 24)
            activity.startActivity(i)
        }
    }
}
