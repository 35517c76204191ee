package com.lorriza.truefishing.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class FileInfo {
    public final long modified;
    public final long size;
    public final File file;
    /**
     * The Z pattern writes the zone as a numeric offset such as +0300, without a colon.
     */
    public static final SimpleDateFormat SDF_ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    public FileInfo(long modified, long size, File file) {
        this.modified = modified;
        this.size = size;
        this.file = file;
    }
}
