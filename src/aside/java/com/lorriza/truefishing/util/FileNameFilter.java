/*
 * Filename filter whose rule is chosen by classId: ids 0 and 1 match by extension, 2, 3 and 5
 * match by prefix, 4 matches heap dumps, and other ids match names starting with "event" that
 * don't end in an underscore.
 */
package com.lorriza.truefishing.util;

import android.os.Build;

import java.io.File;
import java.io.FilenameFilter;

public final class FileNameFilter implements FilenameFilter {
    public final byte classId;

    public FileNameFilter(byte classId) { this.classId = classId; }

    @Override
    public boolean accept(File dir, String name) {
        switch (classId) {
            case 0: return name.endsWith(".bin");
            case 1: return name.endsWith(".zip");
            case 2:
                return name.startsWith("aqs.");
            case 3:
                return name.startsWith(".ae");
            case 4:
                boolean isHeapDump = name.toLowerCase().endsWith(".hprof") || name.toLowerCase().contains(".perfetto-java-heap-dump");
                // Full SDK version is major * 100000 + minor; SDK_INT_FULL is read only from API 36 on
                int sdk = Build.VERSION.SDK_INT;
                // Below API 36 the version is built from SDK_INT alone, e.g. 35 gives 3500000,
                // under 3700002, so every heap dump name passes; at or above it, names must also
                // contain "profile_trigger-".
                boolean canHaveTriggeredDumps = (sdk < 36 ? sdk * 100000 : Build.VERSION.SDK_INT_FULL) >= 3700002;
                return canHaveTriggeredDumps ? isHeapDump && name.contains("profile_trigger-") : isHeapDump;
            case 5:
                return name.startsWith("event");
            default:
                return name.startsWith("event") && !name.endsWith("_");
        }
    }
}
