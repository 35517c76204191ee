// Stand-in for Yandex Mobile Ads (not served from any registry here); written from this project's
// calls (ActMain.kt, GameEngine.kt).
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
