/*
 * Backs up the game's save data to TrueFishing.zip on external storage and restores it. pack
 * writes the settings, three databases, each inventory folder and the quests and permits folders,
 * and uses each file's absolute path as its entry name. unpack wipes and recreates the inventory
 * folders, then writes each entry back to its stored path if that path is inside the app's files,
 * shared_prefs or database folders. Both methods return false on an I/O failure, and unpack also
 * returns false when storage is not mounted or the archive is missing.
 */
package com.lorriza.truefishing.helpers;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.lorriza.truefishing.AppInit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipHelper {
    public static boolean pack() {
	    boolean res = true;
	    
        File file = new File(Environment.getExternalStorageDirectory() + "/TrueFishing.zip");
        if (file.exists())
            file.delete();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // packAllFiles closes the zip stream on success. If it throws, only fos is closed here
            // and the method returns false.
            packAllFiles(new ZipOutputStream(fos));
        } catch (IOException e) {
            res = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return res;
    }
    
    /**
     * Entries are written in this order. Any file that cannot be opened throws and stops the rest
     * of the archive.
     */
    private static void packAllFiles(ZipOutputStream out) throws IOException {
        packSettings(out);
        packInventory(out, "ud");
        packInventory(out, "ud_spin");
        packInventory(out, "cat");
        packInventory(out, "les");
        packInventory(out, "cruk");
        packInventory(out, "spin");
        packInventory(out, "nazh");
        packInventory(out, "prikorm");
        packInventory(out, "misc");
        packInventory(out, "sadok");
        packInventory(out, "invsets");
        packQuestsOrPermits(out, "quests");
        packQuestsOrPermits(out, "permits");
        out.close();
    }

    // The full file path is used as the entry name so that unpack() restores it in place
    private static void packFile(ZipOutputStream zout, String pfile) throws IOException {
        byte[] buf = new byte[1024];
        // The entry is named by the full path, for example <filesDir>/settings.bin, so unpack
        // writes it back to the same place.
        zout.putNextEntry(new ZipEntry(pfile));
        FileInputStream fin = new FileInputStream(pfile);
        try {
            int len;
            while ((len = fin.read(buf)) > 0) {
                zout.write(buf, 0, len);
            }
        } finally {
            fin.close();
        }
        zout.closeEntry();
    }

    private static void packFolder(ZipOutputStream zout, String dir) throws IOException {
        // Only the direct children of dir are packed, each named dir + "/" + child.
        for (String file : (new File(dir)).list())
            packFile(zout, dir + "/" + file);
    }
    
    private static void packInventory(ZipOutputStream out, String dir) throws IOException {
        packFolder(out, AppInit.getInstance().getFilesDir() + "/inventory/" + dir);
    }
    
    private static void packQuestsOrPermits(ZipOutputStream out, String type) throws IOException {
        packFolder(out, AppInit.getInstance().getFilesDir() + "/" + type);
    }

    // Entries are restored only into the folders that pack() writes from
    private static boolean isInAppData(AppInit app, File file) throws IOException {
        // The canonical path resolves ".." and links, so an entry such as <filesDir>/../x is
        // checked against where it would really be written.
        String path = file.getCanonicalPath();
        File[] dirs = {
                app.getFilesDir(),
                new File(app.getFilesDir().getParentFile(), "shared_prefs"),
                app.getDatabasePath("Records.db").getParentFile()
        };
        for (File dir : dirs) {
            // The separator is appended so that a sibling folder such as files2 does not match
            // files, and so that the folder itself does not match.
            if (dir != null && path.startsWith(dir.getCanonicalPath() + java.io.File.separator))
                return true;
        }
        return false;
    }

    @SuppressLint("SdCardPath")
    private static void packSettings(ZipOutputStream out) throws IOException {
        AppInit app = AppInit.getInstance();
        packFile(out, app.getFilesDir() + "/settings.bin");
        // This path is built from the package name. isInAppData reaches the same folder as the
        // parent of getFilesDir plus shared_prefs.
        packFile(out, "/data/data/" + app.getPackageName() + "/shared_prefs/settings.xml");
        packFile(out, app.getDatabasePath("Records.db").getPath());
        packFile(out, app.getDatabasePath("achievements.db").getPath());
        packFile(out, app.getDatabasePath("base.db").getPath());
    }
    
    public static boolean unpack() {
        AppInit app;

        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (!Environment.getExternalStorageState().equals("mounted"))
            return false;

        File File = new File(Environment.getExternalStorageDirectory() + "/TrueFishing.zip");
        if (!File.exists())
            return false;

        app = AppInit.getInstance();

        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(File));

            // The inventory folders are emptied before any entry is read, so a failure partway
            // through leaves them only partly restored.
            app.deleteinvdirs();
            app.createPaths();

            ZipEntry zipEntry;
            while ((zipEntry = zin.getNextEntry()) != null) {
                // Entry names are absolute paths as written by pack, so they are used directly as
                // targets.
                File target = new File(zipEntry.getName());
                // Entries outside the app's data folders are skipped rather than treated as an
                // error.
                if (!isInAppData(app, target)) {
                    zin.closeEntry();
                    continue;
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[2048];
                    for (int n = 0; (n = zin.read(buffer)) != -1;)
                        out.write(buffer, 0, n);
                } finally {
                    out.close();
                }
                zin.closeEntry();
            }

            // The stream is closed again in finally, and a second close has no effect.
            zin.close();
        } catch (IOException e) {
            return false;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ignored) {
                }
            }
        }

        return true;
    }
}
