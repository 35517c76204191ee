// Stand-in for the APK Expansion zip library's APKExpansionSupport (not served from any registry
// here). It opens main.<mainVersion>.<package>.obb and patch.<patchVersion>.<package>.obb in the
// app's OBB folder, as the library does, and hands back the project's own reader
// (com.lorriza.truefishing.util.ZipResourceFile, which also stands for the library's one).
// Written from this project's calls (util/OBBHelper.java).
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.lorriza.truefishing.util.ZipResourceFile;

import java.io.File;
import java.io.IOException;

public final class APKExpansionSupport {
    private APKExpansionSupport() {
    }

    /** Null when neither file exists; a version of 0 or less skips that file. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        File dir = ctx.getObbDir();
        String pkg = ctx.getPackageName();
        ZipResourceFile zip = null;
        for (String name : new String[]{mainVersion > 0 ? "main." + mainVersion : null, patchVersion > 0 ? "patch." + patchVersion : null}) {
            File file = name == null || dir == null ? null : new File(dir, name + "." + pkg + ".obb");
            if (file == null || !file.isFile()) continue;
            if (zip == null) zip = new ZipResourceFile(file.getPath());
            else zip.addPatchFile(file.getPath());
        }
        return zip;
    }
}
