/*
 * Looks up application and package info through the context's PackageManager, and decides whether
 * the current binder caller is an instant app.
 */
package com.google.android.gms.common.wrappers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.protobuf.OneofInfo;

public final class PackageManagerWrapper {
    public final Context context;

    public PackageManagerWrapper(Context context) {
        this.context = context;
    }

    /**
     * Takes the flags first and the package name second, then passes them to PackageManager in the
     * reverse order; an unknown package raises NameNotFoundException.
     */
    public final ApplicationInfo getApplicationInfo(int i, String str) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(str, i);
    }

    public final PackageInfo getPackageInfo(int i, String str) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(str, i);
    }

    public final boolean isCallerInstantApp() {
        // A call from this same process is answered by OneofInfo.isInstantApp on this context.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return OneofInfo.isInstantApp(this.context);
        }
        if (!PlatformVersion.isAtLeastO()) {
            return false;
        }
        // getNameForUid can return null for a uid with no package, which falls through to false.
        String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        if (nameForUid != null) {
            return this.context.getPackageManager().isInstantApp(nameForUid);
        }
        return false;
    }
}
