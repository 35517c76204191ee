/*
 * Receives the ad SDK's initialization callback, marks ads as initialized on a GameEngine, then
 * forwards the callback to whatever listener that engine holds at that moment.
 */
package com.lorriza.truefishing.util;

import com.lorriza.truefishing.GameEngine;
import com.yandex.mobile.ads.common.InitializationListener;

public final class Ads$AdsInitializationListener implements InitializationListener {
    public final GameEngine props;

    public Ads$AdsInitializationListener() {
        // The no-argument form binds to the shared GameEngine.INSTANCE.
        props = GameEngine.INSTANCE;
    }

    public Ads$AdsInitializationListener(GameEngine engine) {
        props = engine;
    }

    @Override
    public final void onInitializationCompleted() {
        GameEngine gameEngine = props;
        // Set before forwarding, so the forwarded listener already sees initialization as done;
        // with no listener the flag alone records it.
        gameEngine.adsInitialized = true;
        InitializationListener initializationListener = gameEngine.adsInitializedListener;
        if (initializationListener != null) {
            initializationListener.onInitializationCompleted();
        }
    }
}
