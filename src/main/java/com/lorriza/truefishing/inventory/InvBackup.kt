/*
 * Saves and restores game data as zip archives in PATH on external storage. save() packs settings,
 * databases, inventory, quest and permit folders into a fresh archive, then prunes old files.
 * restore() clears the current databases and app files and unpacks an archive into the data
 * directory. A backup's age comes from the time in its name, falling back to the file's
 * modification time. createBackupPath must run first; while PATH is null, listing, pruning and
 * deleting do nothing.
 */
package com.lorriza.truefishing.inventory

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Environment.MEDIA_MOUNTED

import com.lorriza.truefishing.App
import com.lorriza.truefishing.util.HTML

import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Modifier
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okio.Buffer

object InvBackup {

    @JvmField
    var PATH: File? = null
    val ZIP_FILTER = FileFilter { f -> f.extension == "zip" }
    /**
     * Matches names of the form TrueFishing_dd-MM-yy_HH-mm.zip. The fixed locale keeps parsing the
     * same on every device.
     */
    @SuppressLint("ConstantLocale")
    val SDF = SimpleDateFormat("'TrueFishing_'dd-MM-yy_HH-mm'.zip'", Locale.US)

    /**
     * Sets PATH to the app's own backup folder on external storage, which checkPathForSaving
     * prunes; it stays null while no external storage is available.
     */
    @JvmStatic
    fun createBackupPath(context: Context) {
        PATH = context.getExternalFilesDir("backups")
    }

    /** The backup archives in PATH; null when PATH is unset or can't be listed. */
    @JvmStatic
    fun getBackupFiles(): Array<File>? = PATH?.listFiles(ZIP_FILTER)

    /**
     * Names that don't parse with SDF fall back to lastModified.
     */
    @JvmStatic
    fun getModifiedTime(f: File): Long = try {
        SDF.parse(f.name)!!.time
    } catch (e: Throwable){ f.lastModified() }

    /**
     * Only .zip files are removed; other files in PATH stay.
     */
    @JvmStatic
    fun deleteBackups(){
        PATH?.listFiles(ZIP_FILTER)?.forEach { it.delete() }
    }

    /**
     * Counts every file in PATH, not only archives. The newest keep files survive: 3, or 2 when
     * lastFile is given, and lastFile is never deleted. Of the rest, files from the last 24 hours
     * are deleted, and among older ones only the first met, which is the newest, survives.
     * Example: six files and no lastFile. The three newest stay; of the other three, one 2 hours
     * old is deleted, and of two older than a day only the newer is kept.
     */
    @JvmStatic
    fun checkPathForSaving(lastFile: File?){
        val files = PATH?.listFiles() ?: return
        val keep = if(lastFile == null) 3 else 2
        if(files.size <= keep) return
        val dayAgo = System.currentTimeMillis() - 24 * 60 * 60 * 1000
        // beyond the newest ones, only one backup older than a day is kept
        var remainOne = false
        files.sortedByDescending { getModifiedTime(it) }.toMutableList().apply {
            if(lastFile != null) remove(lastFile)
        }.drop(keep).forEach {
            val modifiedTime = getModifiedTime(it)
            if(modifiedTime > dayAgo || remainOne) it.delete()
            else remainOne = true
        }
    }

    @JvmStatic
    suspend fun restore(f: File?): Boolean {
        // Returns false before any change when the storage holding PATH is not mounted.
        if(Environment.getExternalStorageState(PATH) != MEDIA_MOUNTED || !Modifier.isFinal(App::class.java.modifiers)) return false
        return withContext(Dispatchers.IO){
            val app = App.INSTANCE
            // Context.dataDir exists only from API 24, so older devices take the path from
            // applicationInfo.
            val dataDir = if (Build.VERSION.SDK_INT >= 24) app.dataDir
                else app.applicationInfo.dataDir?.let { File(it) }
            // An archive that can't be opened leaves the current data as it is.
            val archive = try { ZipFile(f!!) } catch (e: Exception) { return@withContext false }
            // The current databases and files are cleared before any entry is written, so the
            // archive replaces the data rather than merging with it.
            HTML.deleteFiles(File(dataDir, "databases"))
            app.resetFiles()
            try {
                val baseDir = (dataDir ?: app.filesDir.parentFile)!!.canonicalFile
                archive.use { zip ->
                    for (entry in zip.entries()) {
                        if(entry.isDirectory) continue
                        zip.getInputStream(entry).use {
                            // Each entry name is used as the target path. Names carrying the
                            // .huawei or .rustore package variant are rewritten to this package.
                            val name = entry.name.replaceFirst("com.lorriza.truefishing(.huawei|.rustore)?".toRegex(),
                                "com.lorriza.truefishing")
                            val target = File(name).canonicalFile
                            // Entries whose resolved path is outside the app's data directory are
                            // skipped, not written.
                            if (!target.path.startsWith(baseDir.path + File.separator)) return@use
                            FileOutputStream(target).use { fos ->
                                Buffer().readFrom(it).writeTo(fos)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                return@withContext false
            }
            return@withContext true
        }
    }

    @JvmStatic
    suspend fun save(f: File?): Boolean {
        if (f == null || Environment.getExternalStorageState(PATH) != MEDIA_MOUNTED || !Modifier.isFinal(App::class.java.modifiers)) return false
        return withContext(Dispatchers.IO){
            // Any earlier file at f is removed first. On an IOException the partly written archive
            // is deleted too and false is returned.
            f.delete()
            val saved = try {
                ZipOutputStream(FileOutputStream(f)).use {
                    val context = App.INSTANCE.applicationContext
                    val files = context.filesDir.path
                    packSettingsAndDB(context, it)
                    it.packFolder(files + "/inventory/ud")
                    it.packFolder(files + "/inventory/ud_spin")
                    it.packFolder(files + "/inventory/cat")
                    it.packFolder(files + "/inventory/les")
                    it.packFolder(files + "/inventory/cruk")
                    it.packFolder(files + "/inventory/spin")
                    it.packFolder(files + "/inventory/nazh")
                    it.packFolder(files + "/inventory/prikorm")
                    it.packFolder(files + "/inventory/sadok")
                    it.packFolder(files + "/inventory/misc")
                    it.packFolder(files + "/inventory/invsets")
                    it.packFolder(files + "/quests")
                    it.packFolder(files + "/permits")
                }
                true
            } catch (e: IOException) {
                f.delete()
                false
            }
            // Pruning runs only after a successful save. With no lastFile, the three newest files
            // in PATH are kept.
            if(saved) checkPathForSaving(null)
            return@withContext saved
        }
    }
}
