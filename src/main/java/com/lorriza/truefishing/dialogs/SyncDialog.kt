/*
 * Runs one of three background jobs behind a progress dialog, picked by the constructor and
 * recorded in classId: the sync menu from the settings screen, buying or upgrading a clan
 * building, or leaving the clan. The email field holds either the account string or the calling
 * popup, so doInBackground and onPostExecute must cast it according to classId. In mode 0 the
 * archive info and patch are fetched from Yandex Disk and packed with a three-item menu into
 * SyncData, which onPostExecute shows as a list whose clicks go to SyncClickListener. Mode 1
 * applies the server's JSON to the clan, and mode 2 clears clan state and closes the activity when
 * the server confirms.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import com.lorriza.truefishing.ActClan
import com.lorriza.truefishing.ActSettings
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.Patcher
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.disk.YandexDiskAPI
import com.lorriza.truefishing.widget.ClanBuildingPopupWindow
import com.lorriza.truefishing.widget.ClanPopupWindow
import com.lorriza.truefishing.widget.adapters.SyncDataAdapter
import com.google.firebase.crashlytics.internal.common.CommonUtils
import org.json.JSONObject

class SyncDialog : ProgressDialogTask<Any?> {
    val email: Any
    // 0: sync menu, 1: clan building purchase or upgrade, 2: leaving the clan
    val classId: Int

    constructor(act: ActSettings, email: String) : super(act, R.string.sync, R.string.please_wait) {
        this.email = email
        classId = 0
    }

    constructor(p: ClanBuildingPopupWindow) : super(
        p.act, if (p.binding.mCurrentLevel == 0) R.string.clan_building_buy else {
            R.string.clan_building_improve
        }, R.string.please_wait
    ) {
        email = p
        classId = 1
    }

    constructor(p: ClanPopupWindow) : super(p.act, R.string.please_wait, R.string.sending_request) {
        email = p
        classId = 2
    }

    override suspend fun doInBackground(): Any? {
        return when (classId) {
            0 -> {
                val act = mContext as BaseActivity
                val email = email as String
                // A null result means no archive was found, which picks the plain download label
                // below instead of the dated one.
                val props = YandexDiskAPI.getFileInfo(YandexDiskAPI.getInvPath(email))
                val patch = YandexDiskAPI.getPatch(act, email)
                val download: String
                if (props == null)
                    download = act.getString(R.string.sync_download)
                else {
                    val date = props.modified
                    download =
                        act.getString(R.string.sync_download_archive, date, date, date, props.size / 1024)
                }
                val menu = arrayOf(
                    act.getString(R.string.sync_upload),
                    download,
                    act.getString(R.string.sync_patch)
                )

                return SyncData(menu, props, patch)
            }
            // The server call is keyed by the building name; its result reaches onPostExecute,
            // which expects a nullable JSONObject.
            1 -> Auth.improveBuilding((email as ClanBuildingPopupWindow).name)
            else -> Auth.leaveClan()
        }
    }

    override fun onPostExecute(res: Any?) {
        when (classId) {
            0 -> {
                res as SyncData
                val act = mContext as BaseActivity
                // Skips the menu when the activity is closing, so no dialog is attached to a
                // window that is going away.
                if (!act.isFinishing) {
                    val dialog = AlertDialog.Builder(act)
                    dialog.setTitle(R.string.sync)
                    // 0 uploads, 1 restores the server archive, 2 installs the patch.
                    val choice = SyncClickListener(this, res)
                    // Only the upload item checks connectivity first; restore and patch go
                    // straight to the listener, which asks for confirmation.
                    dialog.setAdapter(SyncDataAdapter(act, res)) { di, w ->
                        if (w == 0 && !CommonUtils.canTryConnection(act)) act.showMessage(R.string.connection_fail)
                        else choice.onClick(di, w)
                    }
                    dialog.show()
                }
            }
            1 -> {
                res as JSONObject?

                val b = email as ClanBuildingPopupWindow
                // A null response leaves the level, building map, money and tokens untouched.
                if (res != null) {
                    val cl = b.clan
                    val binding = b.binding
                    // The level is raised before it is copied into the clan's building map, so
                    // both hold the new value; for example level 2 becomes 3 in both places.
                    binding.setCurrentLevel(binding.mCurrentLevel + 1)
                    cl.buildings[b.name] = binding.mCurrentLevel
                    cl.money = res.optInt("money")
                    cl.tokens = res.optInt("tokens")

                    (mContext as ActClan).binding.clan = cl
                }
            }
            else -> {
                // False leaves the clan and the activity as they are.
                res as Boolean

                val act = mContext as BaseActivity
                if (res) {
                    // The clan tour is ended before the clan reference is cleared, while it can
                    // still be reached through props.
                    act.props.clanTour.end()
                    act.props.clan = null

                    (email as ClanPopupWindow).dismiss()
                    act.finish()
                }
            }
        }
    }
}

/**
 * Turns a menu index into an action; it reads dialog.email as a String, so it works only with a
 * dialog built in mode 0.
 */
class SyncClickListener(private val dialog: SyncDialog, private val data: SyncData) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        val act = dialog.mContext as BaseActivity

        when (i) {
            0 -> InventoryUploadDialog(act, 0L).execute()
            1 -> {
                val info = data.archive
                AlertDialog.Builder(act).run {
                    setTitle(R.string.data)
                    setMessage(R.string.restore_ask)
                    // Restoring the server archive needs a Yes in this confirmation; No only
                    // closes it.
                    setPositiveButton(R.string.yes,
                            LogDialogs.restoreListener(info, act, true))
                    setNegativeButton(R.string.no, null)
                    show()
                }
            }
            2 -> {
                val patch = data.patch
                AlertDialog.Builder(act).run {
                    setTitle(R.string.data)
                    setMessage(R.string.patch)
                    // The patch runs for the same email the menu was built for.
                    setPositiveButton(R.string.yes) { _, _ -> Patcher(patch, dialog.email as String).execute() }
                    setNegativeButton(R.string.no, null)
                    show()
                }
            }
        }
    }
}
