// Stand-in for the legacy Fabric Crashlytics kit (not served from any registry here): sends
// nothing, writes logged exceptions to the Android log. Written from this project's calls
// (gameplay/RecordsDB.kt, util/Billing.kt, util/db/DBHelper.java).
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logged exception", throwable);
    }
}
