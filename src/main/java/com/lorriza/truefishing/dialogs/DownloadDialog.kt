/*
 * Base for progress dialogs that run a background task, in one of three modes chosen by the
 * constructor. In mode 0 (activity constructor) it shows a horizontal 0–100 ProgressDialog whose
 * message is extended with the downloaded and total KB. In mode 1 (ClanTreasuryPopupWindow
 * constructor) onPostExecute copies the warehouse level and money from a JSON result into the
 * window's clan. In mode 2 (activity-only constructor) a true result calls onPostExecute().
 * Each method casts message to String or to the window, so it works only in the
 * mode that set it.
 */
package com.lorriza.truefishing.dialogs

import android.app.ProgressDialog
import android.content.DialogInterface

import androidx.annotation.StringRes

import com.lorriza.truefishing.ActClan
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.ClanTreasuryPopupWindow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

abstract class DownloadDialog : ProgressDialogTask<Any?> {

    /**
     * 0 when built from an activity with a title and message, 1 when built from a treasury window,
     * 2 when built from an activity alone; onPreExecute sets up the dialog only for 0.
     */
    val classId: Int
    /**
     * Holds the resolved message text in mode 0 or the popup window in mode 1.
     */
    val message: Any

    constructor(activity: BaseActivity, @StringRes titleId: Int, @StringRes messageId: Int)
            : super(activity, titleId, messageId) {
        classId = 0
        message = activity.getString(messageId)
    }

    /** A plain request with a spinner; onPostExecute() runs once the request returns true. */
    constructor(activity: BaseActivity) : super(activity, 0, R.string.please_wait) {
        classId = 2
        message = activity.getString(R.string.please_wait)
    }

    constructor(window: ClanTreasuryPopupWindow)
            : super(window.act, R.string.please_wait, R.string.clan_add_money_title) {
        classId = 1
        message = window
    }

    open fun hasCancelled(): Boolean = false

    /** Called after a successful request in the one-argument form. */
    open fun onPostExecute() {}

    // Appends the downloaded / total size in KB to the base message and updates the progress bar
    suspend fun updateProgress(loaded: Long, total: Long) {
        withContext(Dispatchers.Main) {
            val msg = message as String
            val act = mContext as BaseActivity
            // Integer division floors each value, so 1536 of 10240 bytes shows as 1 and 10 KB.
            progressDialog.setMessage(msg + act.getString(R.string.progress,
                    loaded / 1024, total / 1024))
            // Dividing as doubles gives 25 for 512 of 2048 rather than 0. A total of 0 gives NaN
            // or infinity, which toInt turns into 0 or Int.MAX_VALUE.
            progressDialog.setProgress((loaded.toDouble() / total * 100.0).toInt())
        }
    }

    override fun onPostExecute(result: Any?) {
        if (classId == 2) {
            if (result == true) onPostExecute()
            return
        }
        result as JSONObject?
        val window = message as ClanTreasuryPopupWindow
        // A null result leaves the clan and window unchanged.
        if (result == null) return
        val clan = window.clan
        val inputLayout = window.et

        clan.buildings["warehouse"] = result.optInt("level")
        clan.money = result.optInt("money")
        window.fillInfo(window.contentView)
        // Empties the amount field and removes any earlier error.
        inputLayout.editText!!.setText("")
        inputLayout.error = null

        val act = mContext as ActClan
        // Puts the updated clan into the activity's binding so its views show the new level and
        // money.
        act.binding.clan = clan
    }

    override fun onPreExecute() {
        when (classId) {
            0 -> {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                progressDialog.isIndeterminate = false
                progressDialog.max = 100
                // The negative cancel button is added only when the subclass implements
                // OnClickListener, and that subclass then receives the click.
                if (this is DialogInterface.OnClickListener) {
                    val act = mContext as BaseActivity
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, act.getString(android.R.string.cancel), this)
                }
            }
        }
    }
}
