/*
 * Holds a file's modification time in epoch milliseconds, its size and an optional local File,
 * which is null when built from JSON.
 */
package com.lorriza.truefishing.util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public final class FileInfo {
    public final long modified;
    public final long size;
    public final File file;
    public static final SimpleDateFormat SDF_ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    public FileInfo(long modified, long size, File file) {
        this.modified = modified;
        this.size = size;
        this.file = file;
    }

    public FileInfo(long modified, long size) {
        this(modified, size, null);
    }

    /** A cloud file's info: modified in SDF_ISO form and size in bytes (0 when missing). */
    public static FileInfo getFromJSON(JSONObject json) throws ParseException {
        // SDF_ISO's Z expects a numeric offset such as +0000; text that doesn't match the pattern
        // makes parse throw ParseException.
        return new FileInfo(SDF_ISO.parse(json.optString("modified")).getTime(), json.optLong("size"));
    }
}
