/*
 * Packs the app's preferences, databases and data folders into a zip backup, restores such a
 * backup, and reads summary stats from one. Each entry is named by its file's full path. unpack
 * therefore writes every entry back where it came from, and getStats finds the settings entry by
 * that same full path.
 */
package com.lorriza.truefishing.util.inventory;

import android.content.Context;

import com.lorriza.truefishing.AppInit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import okio.Buffer;

final class Zipper {
    static boolean pack(File target, boolean advanced) {
        // Deleting the target here and again in the catch means a failed pack leaves no archive
        // behind.
        target.delete();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            Context c = AppInit.getContext();
            String basePath = c.getFilesDir().getPath();
            packFile(out, new File(getSettingsPath(c)));
            packFile(out, new File(c.getFilesDir(), "settings.bin"));
            packFile(out, c.getDatabasePath("base.db"));
            packFile(out, c.getDatabasePath("Records.db"));
            packFile(out, c.getDatabasePath("achievements.db"));
            // sadok is included only in advanced mode. Every folder listed here must exist, or
            // packFolder throws and the whole pack fails.
            if (advanced)
                packFolder(out, basePath + "/inventory/sadok");
            packFolder(out, basePath + "/inventory/ud");
            packFolder(out, basePath + "/inventory/ud_spin");
            packFolder(out, basePath + "/inventory/cat");
            packFolder(out, basePath + "/inventory/les");
            packFolder(out, basePath + "/inventory/cruk");
            packFolder(out, basePath + "/inventory/spin");
            packFolder(out, basePath + "/inventory/nazh");
            packFolder(out, basePath + "/inventory/prikorm");
            packFolder(out, basePath + "/inventory/misc");
            packFolder(out, basePath + "/inventory/invsets");
            packFolder(out, basePath + "/quests");
            packFolder(out, basePath + "/permits");
        } catch (IOException ignored) {
            target.delete();
            return false;
        }
        return true;
    }

    static boolean unpack(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            // The trailing separator makes the prefix check below match only paths inside the data
            // directory.
            String basePath = new File(AppInit.getContext().getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) continue;
                // Canonicalizing resolves ".." segments, so an entry that resolves outside the
                // data directory is skipped.
                File target = new File(entry.getName()).getCanonicalFile();
                if (!target.getPath().startsWith(basePath)) continue;
                // Parent folders are not created here. An entry whose folder is missing throws,
                // and the method returns false with earlier entries already written.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    // The whole entry is read into memory before it is written out.
                    new Buffer().readFrom(in).writeTo(out);
                }
            }
        } catch (IOException ignored) {
            return false;
        }
        return true;
    }

    private static void packFolder(ZipOutputStream zipOut, String path) throws IOException {
        String[] list = new File(path).list();
        // File.list gives null when the path is not a readable directory; the resulting exception
        // ends pack with false.
        if (list == null)
            throw new IOException("Path is invalid");

        for (String file: list)
            packFile(zipOut, new File(path, file));
    }

    private static void packFile(ZipOutputStream zipOut, File file) throws IOException {
        // Missing single files, such as an absent database, are skipped without error, unlike
        // missing folders.
        if (!file.exists()) return;

        zipOut.putNextEntry(new ZipEntry(file.getPath()));
        try (FileInputStream fis = new FileInputStream(file)) {
            new Buffer().readFrom(fis).writeTo(zipOut);
        }
        zipOut.closeEntry();
    }

    /**
     * Returns Filled only when the archive opens, holds the settings entry and its XML parses. A
     * missing entry or any exception gives Corrupted.
     */
    static ZipInfo getStats(File file) {
        try (ZipFile zipFile = new ZipFile(file)) {
            ZipEntry entry = zipFile.getEntry(getSettingsPath(AppInit.getContext()));
            if (entry != null) {
                try (InputStream in = zipFile.getInputStream(entry)) {
                    return new ZipInfo.Filled(file, in);
                }
            }
        } catch (Exception ignored) {}
        return new ZipInfo.Corrupted(file);
    }

    private static String getSettingsPath(Context c) {
        return c.getApplicationInfo().dataDir + "/shared_prefs/settings.xml";
    }
}
