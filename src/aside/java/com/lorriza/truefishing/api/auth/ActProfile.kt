/*
 * Backs a profile screen for one signed-in account: it shows tournament results, changes the
 * nickname or password, and deletes the account. onPostCreate checks connectivity, reads the
 * account from the intent and its stored password from AccountManager, starts a loader for stats,
 * and fills the nickname either from the intent or by logging in. Each server action runs in an
 * inner AsyncDialog whose background step sends a JSON body keyed by the account name and whose
 * post-execute step updates views or finishes with a result. The inner classes and handlers rely
 * on am and account being set in onPostCreate first.
 */
package com.lorriza.truefishing.api.auth

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.lorriza.truefishing.R

import okio.ByteString.Companion.encodeUtf8

@Suppress("DEPRECATION")
class ActProfile : com.lorriza.truefishing.BaseActivity(), android.content.DialogInterface.OnClickListener,
        android.app.LoaderManager.LoaderCallbacks<com.lorriza.truefishing.api.web.models.Stats> {
    /**
     * Set only after the connectivity check passes, so it stays uninitialised on the offline path.
     */
    private lateinit var am: android.accounts.AccountManager
    private lateinit var account: android.accounts.Account
    /**
     * Last nickname the server accepted in this session, used to block sending the same change
     * twice.
     */
    var edited_nick = ""
    /**
     * Total tournaments from the last stats load, passed to the list screen by onTourStatsClick;
     * stays 0 until stats arrive.
     */
    private var count: Int = 0

    override fun onPostCreate() {
        setContentView(R.layout.profile, R.drawable.settings_topic)
        // Offline: only the connection error label stays visible, and the method returns before
        // any account state or loader is set up.
        if (!com.lorriza.truefishing.api.web.WebEngine.isNetworkConnected(this)) {
            findViewById<android.widget.ScrollView>(R.id.sv).visibility = android.view.View.GONE
            findViewById<android.widget.LinearLayout>(R.id.ll).visibility = android.view.View.GONE
            findViewById<android.widget.TextView>(R.id.label_connection_error).visibility = android.view.View.VISIBLE
            return
        }
        am = android.accounts.AccountManager.get(this)
        // The launching intent must carry an Account under "account"; without it the non-null
        // assertion throws.
        account = intent.getParcelableExtra<android.accounts.Account>("account")!!
        // The stored password prefills the field, and the login below reads it back from this
        // field.
        findViewById<android.widget.EditText>(R.id.tpwd).setText(am.getPassword(account))
        // Loader id 1; results arrive in onLoadFinished on the main thread.
        loaderManager.initLoader(1, null, this)
        val nick = intent.getStringExtra("nick")
        // With no nickname passed in, a login with the stored password fetches it instead.
        if (nick != null)
            findViewById<android.widget.EditText>(R.id.tnick).setText(nick)
        else
            AuthAsyncDialog(findViewById<android.widget.EditText>(R.id.tpwd).text.toString()).execute()
    }

    /**
     * Only the dialog's positive button registers this listener, so the button index is not
     * checked.
     */
    override fun onClick(di: android.content.DialogInterface, i: Int) {
        DeleteProfileAsyncDialog().execute()
    }

    override fun onCreateLoader(i: Int, bundle: Bundle?): android.content.Loader<com.lorriza.truefishing.api.web.models.Stats> {
        return com.lorriza.truefishing.async.SimpleAsyncTaskLoader(this) {
            // Runs on the loader's background thread; a response that is not a JSON object yields
            // null, which onLoadFinished treats as no stats.
            val resp = com.lorriza.truefishing.api.web.WebEngine.getResponse("tours/stats", org.json.JSONObject().put("email", account.name))
            com.lorriza.truefishing.api.web.WebEngine.handle(resp, true)
            resp.asObject()?.let { com.lorriza.truefishing.api.web.models.Stats(it) }
        }
    }

    /**
     * The id must be a string resource, since it goes to setText(int).
     */
    fun showError(errorView: TextView, id: Int) {
        errorView.visibility = View.VISIBLE
        errorView.setText(id)
    }

    fun onChangeNickClick(view: android.view.View) {
        // Errors from the previous attempt are cleared before the new input is checked.
        findViewById<android.widget.EditText>(R.id.tnick).error = null
        val errorView = findViewById<android.widget.TextView>(R.id.label_error)
        errorView.visibility = android.view.View.GONE
        if (findViewById<android.widget.EditText>(R.id.tnick).length() < 3) {
            findViewById<android.widget.EditText>(R.id.tnick).error = getString(R.string.error_short_nick)
            return
        }
        val nick = findViewById<android.widget.EditText>(R.id.tnick).text.toString().trim()
        // Rejects a nickname equal to the current online one or to one already submitted here,
        // without a server call.
        if (nick == props.online_nick)
            showError(errorView, R.string.profile_nick_old)
        else if (nick == edited_nick)
            showError(errorView, R.string.profile_nick_already_changed)
        else
            UpdateNickAsyncDialog(nick).execute()
    }

    fun onChangePasswordClick(view: android.view.View) {
        findViewById<android.widget.EditText>(R.id.tpwd).error = null
        findViewById<android.widget.EditText>(R.id.tpwdcheck).error = null
        // Passwords shorter than 8 characters or differing from the confirmation field never reach
        // the server.
        if (findViewById<android.widget.EditText>(R.id.tpwd).length() < 8)
            findViewById<android.widget.EditText>(R.id.tpwd).error = getString(R.string.error_password)
        else if (findViewById<android.widget.EditText>(R.id.tpwd).text.toString() != findViewById<android.widget.EditText>(R.id.tpwdcheck).text.toString())
            findViewById<android.widget.EditText>(R.id.tpwdcheck).error = getString(R.string.error_password_mismatch)
        else
            UpdatePasswordAsyncDialog(findViewById<android.widget.EditText>(R.id.tpwd).text.toString()).execute()
    }

    fun onDelClick(view: android.view.View) {
        val alert = android.app.AlertDialog.Builder(this)
        alert.setTitle(R.string.profile_delete_title)
        alert.setMessage(R.string.profile_delete_msg)
        alert.setPositiveButton(R.string.yes, this)
        alert.setNegativeButton(R.string.no, null)
        alert.setCancelable(false)
        alert.show()
    }

    fun onTourStatsClick(view: android.view.View) {
        startActivity(android.content.Intent(this, com.lorriza.truefishing.ActTourStatList::class.java).putExtra("count", count))
    }

    override fun onLoadFinished(loader: android.content.Loader<com.lorriza.truefishing.api.web.models.Stats>,
                                stats: com.lorriza.truefishing.api.web.models.Stats?) {
        findViewById<android.widget.ProgressBar>(R.id.loading).visibility = android.view.View.GONE
        // The progress bar is hidden either way; on null the stats table and button stay hidden.
        if (stats == null) return
        findViewById<android.widget.TextView>(R.id.btn_tour_stats).visibility = android.view.View.VISIBLE
        findViewById<android.widget.TableLayout>(R.id.tour_stats).visibility = android.view.View.VISIBLE
        // Total is all placings plus losses, e.g. 2 firsts, 1 second, 0 thirds and 3 losses give
        // 6.
        count = stats.firsts + stats.seconds + stats.thirds
        count += stats.loses
        findViewById<android.widget.TextView>(R.id.profile_1st).text = stats.firsts.toString()
        findViewById<android.widget.TextView>(R.id.profile_2nd).text = stats.seconds.toString()
        findViewById<android.widget.TextView>(R.id.profile_3rd).text = stats.thirds.toString()
        findViewById<android.widget.TextView>(R.id.loses).text = stats.loses.toString()
        findViewById<android.widget.TextView>(R.id.tour_count).text = count.toString()

        // Win rate counts any top-three finish as a win: with the example above, 100 / 6 * (6 - 3)
        // = 50.00 %; with no tournaments the division is skipped and "0 %" is shown.
        findViewById<android.widget.TextView>(R.id.winrate).text  =
                if (count > 0) String.format("%.2f %%", 100.0 / count.toDouble() * (count - stats.loses).toDouble())
                else "0 %"
    }

    override fun onLoaderReset(loader: android.content.Loader<com.lorriza.truefishing.api.web.models.Stats>) {}

    inner class AuthAsyncDialog(private val password: String) : com.lorriza.truefishing.dialogs.AsyncDialog<Unit, com.lorriza.truefishing.api.web.Auth.Token>(this@ActProfile, R.string.auth_pd_login_title, R.string.auth_pd_login_text) {
        override fun doInBackground(vararg o: Unit): com.lorriza.truefishing.api.web.Auth.Token {
            return com.lorriza.truefishing.api.web.Auth.login(this@ActProfile, account.name, password)
        }

        override fun onPostExecute(o: com.lorriza.truefishing.api.web.Auth.Token) {
            super.onPostExecute(o)
            // A null token means the login failed, and error then holds a string resource id to
            // display.
            if (o.token != null) {
                findViewById<android.widget.EditText>(R.id.tnick).setText(o.nick)
            } else {
                val errorView = findViewById<android.widget.TextView>(R.id.label_error)
                showError(errorView, o.error)
            }
        }
    }

    inner class UpdateNickAsyncDialog(private val nick: String) : com.lorriza.truefishing.dialogs.AsyncDialog<Unit, Int>(this@ActProfile, R.string.auth_pd_update_title, R.string.auth_pd_update_text) {
        override fun doInBackground(vararg o: Unit): Int {
            val body = org.json.JSONObject()
            body.put("email", account.name)
            body.put("nick", nick)
            val resp = com.lorriza.truefishing.api.web.WebEngine.getResponse("users/update/nick", body)

            // Results are string resource ids; the success id doubles as the success flag checked
            // in onPostExecute.
            return when {
                resp.isOK -> R.string.profile_nick_request
                resp.unavailable() -> R.string.error_null
                else -> R.string.error_nick
            }
        }

        override fun onPostExecute(o: Int) {
            super.onPostExecute(o)
            // Only on success is the nickname remembered, so a failed request can be retried with
            // the same value.
            if (o == R.string.profile_nick_request)
                edited_nick = nick
            val errorView = findViewById<android.widget.TextView>(R.id.label_error)
            showError(errorView, o)
        }
    }

    inner class UpdatePasswordAsyncDialog(private val password: String) : com.lorriza.truefishing.dialogs.AsyncDialog<Unit, Int>(this@ActProfile, R.string.auth_pd_update_title, R.string.auth_pd_update_text) {
        override fun doInBackground(vararg o: Unit): Int {
            val login = account.name
            // Without a stored password the request is not sent and a generic error is returned.
            val oldpassword = am.getPassword(account) ?: return R.string.error_common
            val body = org.json.JSONObject()
            body.put("email", login)
            // Passwords are sent as SHA-256 hex hashes
            body.put("oldpwdhash", oldpassword.encodeUtf8().sha256().hex())
            body.put("pwdhash", password.encodeUtf8().sha256().hex())

            val resp = com.lorriza.truefishing.api.web.WebEngine.getResponse("users/update", body)
            return when {
                // 0 marks success because Android resource ids are never 0, so it cannot clash
                // with an error id.
                resp.isOK -> 0
                resp.unavailable() -> R.string.error_null
                else -> R.string.error_common
            }
        }

        override fun onPostExecute(o: Int) {
            super.onPostExecute(o)
            // On success the local account is updated with the new password and the activity ends
            // with RESULT_OK and no extras.
            if (o == 0) {
                // The nickname field's current text is also copied into props.online_nick here.
                props.online_nick = findViewById<android.widget.EditText>(R.id.tnick).text.toString()
                am.setPassword(account, findViewById<android.widget.EditText>(R.id.tpwd).text.toString())
                val result = android.content.Intent()
                setResult(android.app.Activity.RESULT_OK, result)
                finish()
            } else {
                val errorView = findViewById<android.widget.TextView>(R.id.label_error)
                showError(errorView, o)
            }
        }
    }

    inner class DeleteProfileAsyncDialog : com.lorriza.truefishing.dialogs.AsyncDialog<Unit, Boolean>(this@ActProfile, R.string.profile_delete_title, R.string.please_wait) {
        override fun doInBackground(vararg o: Unit): Boolean {
            // The patch file in app storage is removed before the server delete, whatever that
            // call returns.
            com.lorriza.truefishing.api.web.YandexAPI.deletePatch(java.io.File(act.filesDir, "patch.json"), account.name)
            val body = org.json.JSONObject()
            body.put("email", account.name)
            val r = com.lorriza.truefishing.api.web.WebEngine.isOK(com.lorriza.truefishing.api.web.WebEngine.getResponse("users/delete", body))
            // The remote inventory is removed only after the server confirms deletion; any
            // exception from that call is swallowed, so it cannot undo the success.
            if (r)
                runCatching {
                    com.lorriza.truefishing.api.web.YandexAPI.client.delete(com.lorriza.truefishing.api.web.YandexAPI.getInvPath(account.name), true)
                }
            return r
        }

        override fun onPostExecute(o: Boolean) {
            super.onPostExecute(o)
            // On failure nothing is shown and the activity stays open; on success the "deleted"
            // extra tells the caller the account is gone.
            if (o) {
                am.removeAccount(account, null, null)
                val result = android.content.Intent()
                result.putExtra("deleted", true)
                setResult(android.app.Activity.RESULT_OK, result)
                finish()
            }
        }
    }
}
