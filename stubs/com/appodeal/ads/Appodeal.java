// Stand-in for the Appodeal ads SDK (not served from any registry here): no interstitial ever
// loads, so show() shows nothing and util/InterstitialRunnable.kt goes on to its rate dialog.
// cache() loads nothing and hide() has no banner to hide.
// Written from this project's calls (util/InterstitialRunnable.kt, util/Ads.kt).
package com.appodeal.ads;

import android.app.Activity;

public final class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 4;

    private Appodeal() {
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static void cache(Activity activity, int adTypes) {
    }

    public static void hide(Activity activity, int adTypes) {
    }
}
