// Stand-in for Yandex Mobile Ads (not served from any registry here): loads and shows no ad.
// initialize calls its listener once, on the main thread, as the SDK does when it is ready.
// Written from this project's calls (ActMain.initAds).
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private static volatile boolean userConsent;

    private MobileAds() {
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void initialize(Context context, InitializationListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }
}
