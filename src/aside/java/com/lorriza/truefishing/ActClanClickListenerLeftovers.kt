/*
 * A listener class that stood in ActClanClickListener.kt (first commit): a decompiler leftover that
 * copies the restore handler built inline in BackupDialogs.showRestoreDialog. Nothing creates it.
 * (LoadArchiveInfoClickListener and SyncClickListener moved to dialogs/LoadArchiveInfoDialog.kt and
 * dialogs/SyncDialog.kt, whose dialogs use them.)
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface

import com.lorriza.truefishing.databinding.ZipInfoBinding
import com.lorriza.truefishing.dialogs.LogDialogs
import com.lorriza.truefishing.inventory.ZipInfo

class BaseActivityClickListener(private val act: BaseActivity, private val infos: List<ZipInfo>) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        val info = infos[i]

        // Only archives of a known, supported version can be restored
        if (info is ZipInfo.Filled && info.version != -1 && info.version <= 962) {
            val view = act.layoutInflater.inflate(R.layout.zip_info, null)

            ZipInfoBinding.bind(view).info = info

            AlertDialog.Builder(act).run {
                setTitle(R.string.data)
                setView(view)
                // Restoring needs a second confirmation after the archive details are shown.
                setPositiveButton(R.string.restore) { _, _ ->
                    AlertDialog.Builder(act).run {
                        setTitle(R.string.data)
                        setMessage(R.string.restore_ask)
                        setPositiveButton(R.string.yes,
                                LogDialogs.restoreListener(info.fileInfo, act, false))
                        setNegativeButton(R.string.no, null)
                        show()
                    }
                }
                setNegativeButton(android.R.string.cancel, null)
                show()
            }
            return
        }

        // This is reached for empty entries and for archives whose version is -1 or above 962. The
        // only choice offered is to delete the file.
        AlertDialog.Builder(act).run {
            setTitle(R.string.error)
            setMessage(R.string.restore_file_corrupted)
            setPositiveButton(R.string.yes) { _, _ -> info.delete() }
            setNegativeButton(R.string.no, null)
            show()
        }
    }
}
