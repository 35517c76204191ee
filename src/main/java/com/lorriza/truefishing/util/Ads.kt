package com.lorriza.truefishing.util

import android.app.Activity
import com.appodeal.ads.Appodeal

object Ads {
    /** Hides the banner ad, e.g. once the key is installed. */
    @JvmStatic
    fun hideAdView(act: Activity) = Appodeal.hide(act, Appodeal.BANNER)
}

object Advertisement {
    /**
     * Asks for an interstitial, then shows it if one is loaded and the last ad is 8 minutes old, or
     * else may offer the rate dialog (InterstitialRunnable).
     */
    @JvmStatic
    fun loadInterstitial(act: Activity) {
        Appodeal.cache(act, Appodeal.INTERSTITIAL)
        InterstitialRunnable(act).run()
    }
}
