/*
 * Bundles the sync menu labels with an optional archive and patch file, plus which menu positions
 * may be chosen.
 */
package com.lorriza.truefishing.dialogs;

import com.lorriza.truefishing.util.FileInfo;

import java.io.File;

public final class SyncData {
    public final String[] items;
    public final FileInfo archive;
    public final File patch;
    public final boolean[] enabled;

    public SyncData(String[] items, FileInfo archive, File patch) {
        this.items = items;
        this.archive = archive;
        this.patch = patch;
        // Position 0 is always enabled, position 1 needs the archive and position 2 needs the
        // patch, so a null archive with a patch gives {true, false, true}.
        enabled = new boolean[]{ true, archive != null, patch != null };
    }
}
