/*
 * Runs one of four background jobs, chosen by classId, behind a progress dialog: wiping quests,
 * building the quest locale, saving the game with a backup, or rebuilding all localizations.
 * doInBackground does the work, mostly on Dispatchers.IO. onPostExecute then reads its result
 * under the same classId and either shows a dialog, restarts ActMain or returns to the settings
 * caller. Both methods must agree on the result type per classId: Boolean? for 0, Boolean for 2
 * and Unit otherwise.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.Intent
import com.lorriza.truefishing.ActMain
import com.lorriza.truefishing.ActSettings
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.initQuestsLocale
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.inventory.InvLocale
import com.lorriza.truefishing.inventory.localizeAll
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.syncQuests
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResetQuestsDialog : ProgressDialogTask<Any?> {
    // Selects the task: 0 - wipe quests, 1 - init localization, 2 - inventory save, other - change localization
    val classId: Int

    /**
     * This constructor always selects task 1, with the language title and quests message.
     */
    constructor(main: ActMain) : super(main, R.string.lang_title, R.string.lang_quests) {
        classId = 1
    }

    constructor(activity: BaseActivity, title: Int, message: Int, classId: Int) : super(activity, title, message) {
        this.classId = classId
    }

    override suspend fun doInBackground(): Any? {
        when (classId) {
            // syncQuests' result passes through unchanged; onPostExecute reads null, true and
            // false as three distinct outcomes.
            0 -> return withContext(Dispatchers.IO) { syncQuests() }
            1 -> {
                val app = App.INSTANCE
                withContext(Dispatchers.IO) { app.initQuestsLocale() }
                // Settings are saved before onPostExecute restarts ActMain.
                Settings.save(app)
                return Unit
            }
            2 -> {
                val activity = mContext as BaseActivity
                // saveGame finishes before InvBackup.save, so the backup follows the fresh save.
                withContext(Dispatchers.IO) { activity.saveGame() }
                val path = InvBackup.PATH
                // A null InvBackup.PATH passes null to save; otherwise the backup is named by the
                // current time formatted with InvBackup.SDF.
                val saved = InvBackup.save(if (path == null) null else File(path, InvBackup.SDF.format(Date(System.currentTimeMillis()))))
                if (saved) {
                    val email = AuthHelper.getEmail()
                    // The backup is reported to PurchaseLogger with amount 0 and the current
                    // balance only when it succeeded and AuthHelper returns an email.
                    if (email != null) {
                        val props = activity.props
                        val info = "\u041b\u043e\u043a\u0430\u043b\u044c\u043d\u043e\u0435 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435. \u041e\u043f\u044b\u0442: " + props.exp + " (" + props.level + ")"
                        val balance = activity.props.balance
                        PurchaseLogger.sendPurchase(activity, info, 0, balance, email)
                    }
                }
                return saved
            }
            else -> {
                val app = App.INSTANCE
                val lang = app.lang
                // Each of "en" and "ru" becomes the app language in turn so InvLocale.initLocale
                // builds that locale. The user's language is restored afterwards. For example, a
                // saved "ru" yields en, ru, ru before localizeAll runs.
                app.lang = "en"
                app.setLang()
                InvLocale.initLocale("en")
                app.lang = "ru"
                app.setLang()
                InvLocale.initLocale("ru")
                app.lang = lang
                app.setLang()
                withContext(Dispatchers.IO) { localizeAll(app) }
                // The dialog text switches to the quests message on the main thread before the
                // quest locale is built.
                withContext(Dispatchers.Main.immediate) { setMessage(R.string.lang_quests) }
                withContext(Dispatchers.IO) { app.initQuestsLocale() }
                return Unit
            }
        }
    }

    override fun onPostExecute(res: Any?) {
        when (classId) {
            0 -> {
                // A null result selects the "not completed" message rather than an error.
                val wiped = res as Boolean?
                val message = when (wiped) {
                    null -> R.string.quest_not_completed_all
                    true -> R.string.quests_wiped
                    false -> R.string.wipe_quests_error
                }
                val act = mContext as BaseActivity
                Dialogs.showDialog(act, R.string.wipe_quests, act.getString(message), null)
            }
            // ActMain restarts with "lang" after the locale and settings are ready.
            1 -> (mContext as ActMain).restart("lang")
            // Task 2 always returns a non-null Boolean, so this cast holds.
            2 -> Dialogs.showOKDialog(mContext as BaseActivity, R.string.data, if (res as Boolean) R.string.save_done else R.string.save_error)
            else -> {
                val act = mContext as BaseActivity
                // The caller receives RESULT_OK with action "lang", then the settings screen
                // closes through onBackPressedImpl.
                act.setResult(Activity.RESULT_OK, Intent().putExtra("action", "lang"))
                (act as ActSettings).onBackPressedImpl()
            }
        }
    }
}
