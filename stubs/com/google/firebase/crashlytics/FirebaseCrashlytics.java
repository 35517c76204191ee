// Stand-in for Firebase Crashlytics (not served from any registry here): sends nothing, writes
// recorded exceptions to the Android log. Written from this project's calls (BaseActivity.kt,
// util/ExpansionFiles.kt).
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception (user " + userId + ")", throwable);
    }
}
