// Stand-in for the AdMob mediation adapter (not served from any registry here): only the class,
// which util/AdUtils.kt names as the key of its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
