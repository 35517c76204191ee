/*
 * Writes and restores zip backups kept in a "TrueFishing" folder on external storage, with names
 * built from the backup time. save can first sell fish and broadcast the result, then packs
 * through Zipper and trims the folder to the three newest files. restore checks that the archive
 * opens before wiping the inventory, quests, permits and tours folders and unpacking. A file's age
 * comes from the time in its name, with its modification time as fallback, and both MODIFIED and
 * the pruning order use it.
 */
package com.lorriza.truefishing.util.inventory;

import android.content.Intent;
import android.os.Environment;

import com.lorriza.truefishing.ActFishSale;
import com.lorriza.truefishing.AppInit;
import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Stream;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipFile;

public final class InvBackup {

    private static final File PATH = new File(Environment.getExternalStorageDirectory(), "TrueFishing");
    private static final File OLDBACKUP = new File(Environment.getExternalStorageDirectory(), "TrueFishing.zip");
    private static final FilenameFilter ZIP_FILTER = (dir, name) -> name.endsWith(".zip");
    /**
     * Names are "TrueFishing_" plus day, month, two-digit year, hour and minute. With only minute
     * resolution, two backups made within one minute get the same name.
     */
    private static final DateFormat SDF = new SimpleDateFormat("'TrueFishing_'dd-MM-yy_HH-mm'.zip'", Locale.US);

    public static final Comparator<File> MODIFIED = ComparatorCompat.comparingLong(InvBackup::getModifiedTime);
    private static final Comparator<File> MODIFIED_REVERSED = ComparatorCompat.reversed(MODIFIED);

    public static boolean save(boolean nosale) {
        return save(generateBackupFile(System.currentTimeMillis()), nosale);
    }

    public static boolean save(File file, boolean nosale) {
        if (!isStorageAvailable()) return false;
        // Unless nosale is set, caught fish are sold first, and the two results from saleFish go
        // out as the "sum" and "nazh" extras of a FISHES_SOLD broadcast.
        if (!nosale) {
            int[] sale = ActFishSale.saleFish();
            Intent intent = new Intent("com.lorriza.truefishing.action.FISHES_SOLD");
            intent.putExtra("sum", sale[0]);
            intent.putExtra("nazh", sale[1]);
            AppInit.getContext().sendBroadcast(intent);
        }
        PATH.mkdir();
        boolean ok = Zipper.pack(file, nosale);
        if (ok) checkPathForSaving();
        return ok;
    }

    public static boolean restore(File file) {
        if (!isStorageAvailable()) return false;
        AppInit app = AppInit.getInstance();
        // An archive that can't be opened leaves the current data as it is.
        try (ZipFile ignored = new ZipFile(file)) {
        } catch (IOException e) {
            return false;
        }
        app.deleteFiles("inventory");
        app.deleteFiles("quests");
        app.deleteFiles("permits");
        app.deleteFiles("tours");
        app.createPaths();
        return Zipper.unpack(file);
    }

    public static File[] getBackupFiles() {
        return PATH.listFiles(ZIP_FILTER);
    }

    public static ZipInfo getStats(File file) {
        return Zipper.getStats(file);
    }

    public static void moveOldBackup() {
        PATH.mkdir();
        // The legacy "TrueFishing.zip" name doesn't match the pattern, so its new name comes from
        // its modification time.
        if (OLDBACKUP.exists())
            OLDBACKUP.renameTo(generateBackupFile(getModifiedTime(OLDBACKUP)));
    }

    public static void checkPathForSaving() {
        File[] files = PATH.listFiles();
        // With four or more files, sorting newest first and skipping three deletes all the others,
        // so five files lose the two oldest. Every file in the folder counts, not only zips.
        if (files == null || files.length < 4) return;

        Stream.of(files)
                .sorted(MODIFIED_REVERSED)
                .skip(3)
                .forEach(File::delete);
    }

    private static boolean isStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File generateBackupFile() {
        return generateBackupFile(System.currentTimeMillis());
    }

    public static File generateBackupFile(long time) {
        return new File(PATH, SDF.format(new Date(time)));
    }

    public static long getModifiedTime(File file) {
        try {
            // A name that doesn't fit the pattern throws one of these exceptions and falls back to
            // lastModified.
            return SDF.parse(file.getName()).getTime();
        } catch (ParseException | ArrayIndexOutOfBoundsException e) {
            return file.lastModified();
        }
    }
}
