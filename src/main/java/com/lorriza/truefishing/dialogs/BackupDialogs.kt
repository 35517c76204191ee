/*
 * Builds the inventory backup dialogs. One offers the remote archive: YandexDiskAPI supplies its
 * file info in a ProgressDialogTask, then an error dialog or the archive details appear, with a
 * two-step confirmation that starts InventoryDownloadDialog. The other lists local backup zips,
 * marking each filled or corrupted by whether it holds the settings file. Picking a filled one
 * restores it after confirmation, and picking a corrupted one offers to delete it.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.lorriza.truefishing.ActMain
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.auth.ActAuth
import com.lorriza.truefishing.databinding.ZipInfoBinding
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.inventory.ZipInfo
import com.lorriza.truefishing.util.FileInfo
import com.lorriza.truefishing.web.disk.YandexDiskAPI

import java.util.zip.ZipFile
import com.lorriza.truefishing.util.HTML

import kotlinx.coroutines.launch

object BackupDialogs {
    /**
     * @param auth check is local archive older than the remote one
     */
    @JvmStatic
    fun showLoadArchiveInfoDialog(act: BaseActivity, email: String, auth: Boolean) {
        // No dialog is built for a destroyed activity. The check repeats after the background
        // request, since the activity may end while it runs.
        if (act.isDestroyed)
            return
        class Task : ProgressDialogTask<FileInfo?>(act, R.string.please_wait, R.string.download_progress) {
            /**
             * Any exception from the lookup becomes null, so a failed request shows the same
             * no-archive dialog as a missing archive.
             */
            override suspend fun doInBackground(): FileInfo? = runCatching {
                YandexDiskAPI.getFileInfo(YandexDiskAPI.getInvPath(email))
            }.getOrNull()
            override fun onPostExecute(o: FileInfo?) {
                val res = o

                if (res == null) {
                    if (act.isDestroyed)
                        return
                    AlertDialog.Builder(act).apply {
                        setTitle(R.string.data)
                        setMessage(R.string.no_archive_error)
                        setPositiveButton(R.string.yes) { _, _ -> ActAuth.openSupportLinks(act) }
                        setNegativeButton(R.string.no, null)
                        setCancelable(false)
                        show()
                    }
                    return
                }

                // A null list of local backups ends here with no dialog. An empty list passes the
                // check below, since all on an empty list is true.
                val local = InvBackup.getBackupFiles() ?: return
                // With auth set, the dialog appears only when every local backup is older than the
                // remote one: local times 100 and 150 against remote 200 show it, while one local
                // file at 250 returns silently.
                if (auth && !local.all { InvBackup.getModifiedTime(it) < res.modified })
                    return
                if (act.isDestroyed)
                    return

                // The modified date fills four format arguments and the size a fifth, so 204800
                // bytes is shown as 200.
                val date = res.modified
                val size = res.size / 1024 // bytes to kb
                AlertDialog.Builder(act).apply {
                    setTitle(R.string.data)
                    setMessage(act.getString(R.string.archive_available, date, date, date, date, size))
                    setPositiveButton(R.string.restore) { _, _ ->
                        val apply = Runnable { InventoryDownloadDialog(act, res, email).execute() }
                        AlertDialog.Builder(act).apply {
                            setTitle(R.string.data)
                            setMessage(R.string.restore_ask)
                            setPositiveButton(R.string.yes) { _, _ -> apply.run() }
                            setNegativeButton(R.string.no, null)
                            show()
                        }
                    }
                    setNeutralButton(android.R.string.cancel, null)
                    show()
                }
            }
        }
        Task().execute()
    }

    @JvmStatic
    fun showRestoreDialog(activity: BaseActivity, show: Boolean, langChanged: Boolean): Boolean {
        val files = InvBackup.getBackupFiles()
        if (files.isNullOrEmpty()) {
            if (show) {
                val msg = activity.getString(R.string.restore_no_files)
                // Any exception while building or showing this message is dropped, and false is
                // still returned.
                runCatching {
                    AlertDialog.Builder(activity).apply {
                        setTitle(R.string.data)
                        setMessage(msg)
                        setPositiveButton("OK", null)
                        setCancelable(false)
                        show()
                    }
                }
            }
            return false
        }

        // An archive without the settings file, or one that can't be read, is treated as corrupted
        val infoList = files.map { file ->
            try {
                // Filled must read what it needs from the stream inside its constructor, because
                // the stream and the zip close right after it returns.
                ZipFile(file).use { zip ->
                    val entry = zip.getEntry(HTML.getSharedPrefsPath(App.getContext()) + "settings.xml")
                    if (entry == null) ZipInfo.Corrupted(file)
                    else zip.getInputStream(entry).use { ZipInfo.Filled(file, it) }
                }
            } catch (e: Exception) {
                ZipInfo.Corrupted(file)
            }
        }.sorted()
        val items = infoList.map {
            activity.getString(R.string.zip_info, it.created, it.created, it.created, it.created,
                                it.fileInfo.size / 1024)
        }.toTypedArray()

        AlertDialog.Builder(activity).apply {
            setTitle(R.string.data)
            setItems(items) { _, i ->
                val info = infoList[i]
                if (info is ZipInfo.Filled) {
                    val view: View = View.inflate(activity, R.layout.zip_info, null)
                    ZipInfoBinding.bind(view).info = info
                    AlertDialog.Builder(activity).apply {
                        setTitle(R.string.data)
                        setView(view)
                        setPositiveButton(R.string.restore) { _, _ ->
                            val apply = Runnable { activity.lifecycleScope.launch {
                                val success = InvBackup.restore(info.fileInfo.file)
                                var msg = if (success) R.string.restore_done else R.string.restore_error
                                Dialogs.showDialog(activity, R.string.data, msg) {
                                    // After a failure, closing the result dialog does nothing
                                    // more.
                                    if (!success)
                                        return@showDialog
                                    // In ActMain, a second dialog announces the restart, then
                                    // exit(false) runs and System.exit(0) ends the process. Any
                                    // other activity instead returns RESULT_OK with action restore
                                    // to its caller and finishes.
                                    if (activity is ActMain) {
                                        msg = R.string.main_restart_needed
                                        Dialogs.showDialog(activity, R.string.main_data_restored,
                                                           R.string.main_restart_needed, finished = {
                                            activity.exit(false)
                                            System.exit(0)
                                        })
                                    } else {
                                        val data = Intent().putExtra("action", "restore")
                                        activity.setResult(Activity.RESULT_OK, data)
                                        activity.finish()
                                    }
                                }
                            } }
                            AlertDialog.Builder(activity).apply {
                                setTitle(R.string.data)
                                setMessage(R.string.restore_ask)
                                setPositiveButton(R.string.yes) { _, _ -> apply.run() }
                                setNegativeButton(R.string.no, null)
                                show()
                            }
                        }
                        setNegativeButton(android.R.string.cancel, null)
                        show()
                    }
                } else {
                    AlertDialog.Builder(activity).apply {
                        setTitle(R.string.error)
                        setMessage(R.string.restore_file_corrupted)
                        // Confirming deletes the corrupted archive file.
                        setPositiveButton(R.string.yes) { _, _ -> info.fileInfo.file.delete() }
                        setNegativeButton(R.string.no, null)
                        show()
                    }
                }
            }
            if (!show) {
                // Cancel continues startup: it runs localization setup when the language changed,
                // otherwise ActMain.init when the activity is ActMain; in any other case it only
                // closes the list.
                setNegativeButton(android.R.string.cancel) { _, _ ->
                    if (langChanged)
                        InitLocalizationDialog(activity).execute()
                    else if (activity is ActMain)
                        activity.init()
                }
                // With cancelling turned off, only the cancel button leaves the list, so its
                // startup step is not skipped.
                setCancelable(false)
            }
            show()
        }
        return true
    }

}
