/*
 * Handles the choice made in a sync dialog. Index 0 starts an inventory upload. Index 1 fetches a
 * patch file in the background; if one comes back, it asks through PatchDialogListener whether to
 * apply it, and otherwise falls back to the remote archive dialog.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.YandexAPI

import java.io.File

class SyncDialogListener(private val act: Activity, private val email: String) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        if (i == 0) // Upload archive
            InventoryUploadDialog(act).execute()
        if (i == 1) // Download archive
            object : AsyncDialog(act, 0, R.string.please_wait) {
                override fun doInBackground(vararg params: Unit?): Any? = YandexAPI.getPatch(act, email)
                override fun onPostExecute(o: Any?) {
                    super.onPostExecute(o)
                    // The background result comes back untyped and is cast to a nullable File,
                    // where null means no patch was obtained.
                    val patch = o as File?
                    if (patch == null) {
                        // Passing false skips the check that local backups are older than the
                        // remote archive, so any remote archive is offered.
                        BackupDialogs.showLoadArchiveInfoDialog(act, email, false)
                    } else {
                        AlertDialog.Builder(act).apply {
                            setTitle(R.string.data)
                            setMessage(R.string.patch)
                            setPositiveButton(R.string.yes, PatchDialogListener(0, patch, email))
                            setNegativeButton(R.string.no, PatchDialogListener(1, act, email))
                            show()
                        }
                    }
                }
            }.execute()
    }
}
