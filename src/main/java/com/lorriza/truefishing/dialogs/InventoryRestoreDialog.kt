/*
 * Runs one of three tasks chosen by the constructor: restoring inventory from a local file
 * (classId 0), creating a clan quest (1), or registering or unregistering for a quest (2). The
 * email and file fields hold different types in each mode: an activity, a quest, a File or a
 * string. Every cast in doInBackground and onPostExecute therefore depends on classId matching the
 * constructor that set it. doInBackground does the work and returns whether it succeeded.
 * onPostExecute then shows the outcome, saves quest state to the "settings" preferences, or moves
 * to another screen.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.Intent


import com.lorriza.truefishing.ActClanQuestCreate
import com.lorriza.truefishing.ActClanQuestDescription
import com.lorriza.truefishing.ActMain
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.ClanQuest

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.lorriza.truefishing.util.HTML.showLongToast

class InventoryRestoreDialog : ProgressDialogTask<Any?> {

    /**
     * Set to 0, 1 or 2 by the constructor. Any value other than 0 or 1 takes the
     * register/unregister path in both methods.
     */
    val classId: Int
    /**
     * Holds an optional email string in mode 0, the creating activity in mode 1, and the action
     * string in mode 2.
     */
    val email: Any?
    val file: Any?

    constructor(activity: BaseActivity, file: File, email: String?)
            : super(activity, R.string.please_wait, R.string.restore_progress) {
        classId = 0
        this.file = file
        this.email = email
    }

    constructor(create: ActClanQuestCreate, file: ClanQuest)
            : super(create, R.string.please_wait, R.string.clan_quest_create_msg) {
        classId = 1
        this.email = create
        this.file = file
    }

    constructor(description: ActClanQuestDescription, email: String)
            : super(description, R.string.please_wait,
                if (email == "register") R.string.clan_quest_register else R.string.clan_quest_unregister) {
        classId = 2
        this.file = description
        this.email = email
    }

    constructor(description: ActClanQuestDescription, register: Boolean)
            : this(description, if (register) "register" else "unregister")

    override suspend fun doInBackground(): Boolean {
        when (classId) {
            0 -> {
                val restored = InvBackup.restore(file as File)
                // A note is recorded only after a successful restore with an email given; with a
                // null email the restore stays silent.
                if (restored && email != null) {
                    val act = mContext as BaseActivity
                    withContext(Dispatchers.IO) {
                        PurchaseLogger.sendPurchase(act, "Локальное восстановление. Опыт: " +
                                act.props.exp + " (" + act.props.level + ")", 0, act.props.balance,
                                email as String)
                    }
                }
                return restored
            }
            1 -> {
                val clanQuest = file as ClanQuest
                val clanId = (email as ActClanQuestCreate).props.clan!!.id
                return Auth.createQuest(clanQuest, clanId)
            }
        }
        // Reached only in mode 2; the quest id comes from the activity's props.
        val description = file as ActClanQuestDescription
        return Auth.reg_unreg(description.props.clanQuest.id, email as String)
    }

    override fun onPostExecute(result: Any?) {
        when (classId) {
            0 -> {
                val res = result as Boolean
                val act = mContext as BaseActivity

                val msgId = if (res) R.string.restore_done else R.string.restore_error

                // On ActMain, pressing OK ends the process whatever the result, and the title
                // shows whether the restore succeeded.
                if (act is ActMain) {
                    val restart = Runnable { System.exit(0) }
                    val builder = AlertDialog.Builder(act)
                    builder.setTitle(msgId)
                    builder.setMessage(act.getString(R.string.main_restart_needed))
                    builder.setPositiveButton("OK") { _, _ -> restart.run() }
                    builder.setCancelable(false)
                    try {
                        builder.show()
                    } catch (e: Throwable) {
                        restart.run()
                    }
                } else {
                    // RestoreRunnable in mode 0 finishes the activity with a restore result only
                    // on success; after a failure OK just dismisses the alert.
                    val runnable = RestoreRunnable(res, act, 0)
                    val builder = AlertDialog.Builder(act)
                    builder.setTitle(R.string.data)
                    builder.setMessage(act.getString(msgId))
                    builder.setPositiveButton("OK") { _, _ -> runnable.run() }
                    builder.setCancelable(false)
                    try {
                        builder.show()
                    } catch (e: Throwable) {
                        runnable.run()
                    }
                }
            }
            1 -> {
                val created = result as Boolean
                val act = email as ActClanQuestCreate
                if (created) {
                    val quest = act.props.clanQuest
                    // The created quest's data is copied into props and marked accepted before
                    // saving, so the stored quest matches the one just sent to createQuest.
                    quest.copyFrom(file as ClanQuest)
                    quest.accepted = true
                    Settings.saveClanQuest(act.getSharedPreferences("settings", 0).edit(), quest)

                    showLongToast(act, act.getString(R.string.clan_quest_toast_signup))
                    act.startActivity(Intent(act, ActClanQuestDescription::class.java)
                            .putExtra("landscape", true))
                    // Finishing the creation screen after starting the description screen keeps
                    // the user from going back to the form.
                    act.finish()
                } else {
                    act.onClick(act.window.decorView)
                }
            }
            else -> {
                val res = result as Boolean
                val act = file as ActClanQuestDescription
                // A failed request leaves the quest and its saved state unchanged.
                if (res) {
                    val quest = act.props.clanQuest
                    // The accepted flag follows the action string. It is saved before the screen
                    // switches through accept or cancel.
                    quest.accepted = (email as String?) == "register"
                    Settings.saveClanQuest(act.getSharedPreferences("settings", 0).edit(), quest)
                    if (quest.accepted) {
                        act.accept(null)
                    } else {
                        act.cancel(null)
                    }
                }
            }
        }
    }
}
