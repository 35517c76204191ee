// Stand-in for Firebase Crashlytics' CommonUtils (not served from any registry here): the network
// check the screens call before going online, answered from the network state Android reports, and
// closeQuietly. Written from this project's calls (ActMain.kt, ActShop.kt, web/WebEngine.kt, ...).
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.IOException;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** True while Android reports an active network that is connected or connecting. */
    public static boolean canTryConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
        }
    }
}
