/*
 * Profile screen for an online account, where the user can view tour placements, change the
 * nickname or password, or delete the account. onPostCreate binds the views, stops early if no
 * connection can be tried, and reads the account from the intent. It then shows the nick passed
 * in, or runs a login task to fetch it. AuthDialog and UpdateNickDialog make the server calls in
 * doInBackground, then write their results back into this activity's private fields and views in
 * onPostExecute. loadInfo fills the stats block and the count passed to the tour list.
 */
package com.lorriza.truefishing.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.lorriza.truefishing.ActTourStatList
import com.lorriza.truefishing.BaseLoadActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.Stats
import com.lorriza.truefishing.web.disk.YandexDiskAPI
import com.google.firebase.crashlytics.internal.common.CommonUtils

import com.lorriza.truefishing.dialogs.ProgressDialogTask

class ActProfile : BaseLoadActivity(), DialogInterface.OnClickListener {
    /**
     * Set only after the connection check passes, together with am.
     */
    private lateinit var account: Account
    private lateinit var am: AccountManager
    private lateinit var tnick: EditText
    private lateinit var tpwd: EditText
    private lateinit var tpwdcheck: EditText
    private lateinit var label_error: TextView

    /**
     * Nick that the server has already accepted as a pending request, kept to block submitting the
     * same nick again.
     */
    private var edited_nick = ""
    /**
     * Total tours including losses, sent to ActTourStatList.
     */
    private var count = 0

    /**
     * One task for two jobs, chosen by mode: login returns Auth.LoginData and deletion returns a
     * Boolean, so onPostExecute casts by the same mode.
     */
    class AuthDialog(private val profile: ActProfile, private val mode: Int) :
        ProgressDialogTask<Any?>(profile, if (mode == DIALOG_DEL) R.string.profile_delete_title else R.string.auth_pd_login_title, if (mode == DIALOG_DEL) R.string.please_wait else R.string.auth_pd_login_text) {
        override suspend fun doInBackground() = when (mode) {
            DIALOG_LOGIN -> Auth.login(profile, profile.account.name, profile.tpwd.text.toString())
            else -> {
                val ok = Auth.deleteUser(profile, profile.account.name)
                // The cloud inventory is removed only once the server confirms deletion, and the
                // task's result is still the server's answer.
                if (ok) YandexDiskAPI.deleteInventory(profile.account.name)
                ok
            }
        }

        override fun onPostExecute(result: Any?) {
            when (mode) {
                DIALOG_LOGIN -> {
                    val data = result as Auth.LoginData
                    if (data.success) profile.tnick.setText(data.nick)
                    else {
                        // data.error holds a string resource id.
                        val error = profile.getString(data.error)
                        profile.label_error.visibility = View.VISIBLE
                        profile.label_error.text = error
                    }
                }
                else -> {
                    if (result as Boolean) {
                        // Local data is wiped only after the remote deletion succeeded; a false
                        // result leaves the screen unchanged and shows no message.
                        profile.am.removeAccountExplicitly(profile.account)
                        GameEngine.wipeData()
                        InvBackup.deleteBackups()
                        // The "deleted" extra tells the caller that the account is gone.
                        profile.setResult(Activity.RESULT_OK, Intent().putExtra("deleted", true))
                        profile.finish()
                    }
                }
            }
        }
    }

    /**
     * In MODE_PWD the nick parameter carries the new password, not a nickname.
     */
    class UpdateNickDialog(private val profile: ActProfile, private val nick: String, private val
    mode: Int) : ProgressDialogTask<Any?>(profile, R.string.auth_pd_update_title, R.string.auth_pd_update_text) {
        override suspend fun doInBackground() = when (mode) {
            MODE_NICK -> Auth.updateNick(profile.account.name, nick)
            else -> Auth.updatePassword(profile.account.name, profile.am.getPassword(profile.account), nick)
        }

        override fun onPostExecute(result: Any?) {
            when (mode) {
                MODE_NICK -> {
                    val pair = result as Pair<*, *>
                    // The first value is a string resource id and also serves as the status code;
                    // the second is a time in milliseconds.
                    val status = (pair.first as Number).toInt()
                    val time = (pair.second as Number).toLong()
                    if (status == R.string.profile_nick_request) {
                        profile.edited_nick = nick
                        // Records the request time as one minute before now.
                        profile.props.nick_request_time = System.currentTimeMillis() - 60000L
                    }
                    val error = if (status == R.string.profile_nick_time_left) {
                        // Integer division turns milliseconds into whole minutes, so 150000 ms
                        // becomes 2.
                        profile.getString(status, Gameplay.getTime((time / 60000).toInt(), profile, true))
                    } else profile.getString(status)
                    profile.label_error.visibility = View.VISIBLE
                    profile.label_error.text = error
                }
                else -> {
                    // 0 means success; any other value is a string resource id for the error.
                    val answer = (result as Number).toInt()
                    when (answer) {
                        0 -> {
                            // The saved nick comes from the nick field as the user sees it, not
                            // from the server reply.
                            profile.props.online_nick = profile.tnick.text.toString()
                            // The stored password changes only after the server accepts the new
                            // one.
                            profile.am.setPassword(profile.account, nick)
                            profile.setResult(Activity.RESULT_OK)
                            profile.finish()
                        }
                        else -> {
                            val error = profile.getString(answer)
                            profile.label_error.visibility = View.VISIBLE
                            profile.label_error.text = error
                        }
                    }
                }
            }
        }
    }

    override fun onPostCreate() {
        setContentView(R.layout.profile, R.drawable.settings_topic)
        tnick = findViewById(R.id.nick)
        tpwd = findViewById(R.id.pwd)
        tpwdcheck = findViewById(R.id.pwdcheck)
        label_error = findViewById(R.id.error)
        // With no connection the content is hidden and the method returns before am and account
        // are set.
        if (!CommonUtils.canTryConnection(this)) {
            findViewById<View>(R.id.sv).visibility = View.GONE
            findViewById<View>(R.id.ll).visibility = View.GONE
            return
        }
        am = AccountManager.get(this)
        // Throws if the caller left out the "account" extra.
        account = intent.getParcelableExtra("account")!!
        tpwd.setText(am.getPassword(account))
        setTextSize(R.id.change_nick, R.id.change_password)
        val cur_nick = intent.getStringExtra("nick")
        // A nick passed in skips the login call; otherwise the login result fills the field.
        if (cur_nick != null) tnick.setText(cur_nick)
        else AuthDialog(this, DIALOG_LOGIN).execute()
    }

    fun onDelClick(view: View) {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.profile_delete_title)
            setMessage(R.string.profile_delete_msg)
            // The activity itself is the listener, so "yes" reaches onClick.
            setPositiveButton(R.string.yes, this@ActProfile)
            setNegativeButton(R.string.no, null)
            setCancelable(false)
            show()
        }
    }

    override suspend fun loadInfo() {
        val stats = Auth.getStats(account.name)
        findViewById<View>(R.id.loading).visibility = View.GONE
        // On null stats only the loader is hidden, and the tour button stays hidden.
        stats ?: return
        findViewById<View>(R.id.btn_tour_stats).visibility = View.VISIBLE
        fillStats(findViewById(R.id.tour_stats), stats)
        // Losses count toward the total but are not shown by fillStats.
        count = stats.run { firsts + seconds + thirds + loses }
    }

    /** The player's tour placements, one line each. */
    private fun fillStats(view: TextView, stats: Stats) {
        view.visibility = View.VISIBLE
        view.text = Gameplay.getPlace(this, 1) + ": " + stats.firsts + "\n" +
                Gameplay.getPlace(this, 2) + ": " + stats.seconds + "\n" +
                Gameplay.getPlace(this, 3) + ": " + stats.thirds
    }

    fun onTourStatsClick(view: View) {
        startActivity(Intent(this, ActTourStatList::class.java).putExtra("count", count))
    }

    fun onChangeNickClick(view: View) {
        tnick.error = null
        label_error.visibility = View.GONE
        // The length is checked after trimming, so "  ab " is rejected as too short.
        if (tnick.text.toString().trim().length < 3) {
            tnick.error = getString(R.string.error_short_nick)
            return
        }
        val nick = tnick.text.toString().trim()
        // Both checks use the trimmed nick; re-entering the current online nick or the already
        // requested nick never reaches the server.
        when (nick) {
            props.online_nick -> {
                val error = getString(R.string.profile_nick_old)
                label_error.visibility = View.VISIBLE
                label_error.text = error
                return
            }
            edited_nick -> {
                val error = getString(R.string.profile_nick_already_changed)
                label_error.visibility = View.VISIBLE
                label_error.text = error
                return
            }
        }
        UpdateNickDialog(this, nick, MODE_NICK).execute()
    }

    fun onChangePasswordClick(view: View) {
        tpwd.error = null
        tpwdcheck.error = null
        // Unlike the nick, the password is not trimmed, so spaces count toward the 8 characters.
        if (tpwd.length() < 8) {
            tpwd.error = getString(R.string.error_password)
            return
        }
        val new_pwd = tpwd.text.toString()
        // The new password must match the confirmation field exactly.
        if (new_pwd != tpwdcheck.text.toString()) {
            tpwdcheck.error = getString(R.string.error_password_mismatch)
            return
        }
        UpdateNickDialog(this, new_pwd, MODE_PWD).execute()
    }

    //region DialogInterface.OnClickListener implementation

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only the positive button registers this listener, so which is not checked.
        AuthDialog(this, DIALOG_DEL).execute()
    }

    //endregion

    private companion object {
        /**
         * These modes select the UpdateNickDialog branch.
         */
        const val MODE_NICK = 0
        const val MODE_PWD = 1

        /**
         * A separate set of values for AuthDialog; they equal the MODE values but are never mixed.
         */
        const val DIALOG_LOGIN = 0
        const val DIALOG_DEL = 1
    }
}
