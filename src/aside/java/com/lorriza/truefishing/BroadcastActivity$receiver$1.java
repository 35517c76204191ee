/*
 * Routes one broadcast receiver class to several kinds of owner, chosen by classId. 0 forwards the
 * intent to a BroadcastActivity, and 1 calls onChange on a BaseMenuWrapper. 2 classifies the
 * current network into a numeric type and reports it for a zzcs owner. Any other value refreshes
 * audio capabilities on an AudioCapabilitiesReceiver. The owner must be of the type its classId
 * expects, or the cast in onReceive throws ClassCastException.
 */
package com.lorriza.truefishing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.appcompat.view.menu.BaseMenuWrapper;
import androidx.media3.common.util.NetworkTypeObserver$Api31$DisplayInfoCallback;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver;

import com.android.billingclient.api.zzcs;

/**
 * Shared receiver; {@code classId} selects which owner type handles the broadcast.
 */
public final class BroadcastActivity$receiver$1 extends BroadcastReceiver {
    /**
     * Picks the branch in onReceive and is fixed at construction.
     */
    public final int classId;
    public final Object owner;

    public BroadcastActivity$receiver$1(int classId, Object owner) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (classId) {
            case 0:
                ((BroadcastActivity) owner).onReceive(intent);
                return;
            // For this owner the intent and context are ignored; only onChange is called.
            case 1:
                ((BaseMenuWrapper) owner).onChange();
                return;
            case 2: {
                zzcs observer = (zzcs) owner;
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                // Stays 0 when there is no connectivity service, when the active network cannot be
                // read, or when subtype 20 arrives below SDK 29.
                int networkType = 0;
                detect: {
                    if (connectivityManager != null) {
                        NetworkInfo networkInfo;
                        try {
                            networkInfo = connectivityManager.getActiveNetworkInfo();
                        } catch (SecurityException e) {
                            // A SecurityException while reading the active network leaves
                            // networkType at 0.
                            break detect;
                        }
                        if (networkInfo != null && networkInfo.isConnected()) {
                            int type = networkInfo.getType();
                            // Non-mobile types map directly: 1 gives 2, 6 gives 5, 9 gives 7, and
                            // any other type except 0, 4 and 5 gives 8, while those three fall
                            // through to the subtype switch.
                            if (type != 0) {
                                if (type == 1) {
                                    networkType = 2;
                                    break detect;
                                }
                                if (type != 4 && type != 5) {
                                    if (type != 6) {
                                        if (type != 9) {
                                            networkType = 8;
                                            break detect;
                                        }
                                        networkType = 7;
                                        break detect;
                                    }
                                    networkType = 5;
                                    break detect;
                                }
                            }
                            // mobile connection: classify by subtype
                            switch (networkInfo.getSubtype()) {
                                // Example: subtype 13 yields 5, subtype 2 yields 3, and an
                                // unlisted subtype such as 16 yields 6.
                                case 1:
                                case 2:
                                    networkType = 3;
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 14:
                                case 15:
                                case 17:
                                    networkType = 4;
                                    break;
                                case 13:
                                    networkType = 5;
                                    break;
                                case 18:
                                    networkType = 2;
                                    break;
                                case 20:
                                    if (Util.SDK_INT >= 29) {
                                        networkType = 9;
                                    }
                                    break;
                                default:
                                    networkType = 6;
                                    break;
                            }
                        } else {
                            // A null or unconnected active network reports 1.
                            networkType = 1;
                        }
                    }
                }
                // From SDK 31 a result of 5 is not passed to zzcs._access$200 here; instead a
                // display-info callback built from the observer is registered and then
                // unregistered on the main executor.
                if (Util.SDK_INT >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                        // getClass() throws NullPointerException if the telephony service is null,
                        // which lands in the catch below.
                        telephonyManager.getClass();
                        NetworkTypeObserver$Api31$DisplayInfoCallback callback = new NetworkTypeObserver$Api31$DisplayInfoCallback(observer);
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callback);
                        telephonyManager.unregisterTelephonyCallback(callback);
                    } catch (RuntimeException e) {
                        // Any RuntimeException on that path still reports 5, so the observer is
                        // given a value.
                        zzcs._access$200(observer, 5);
                    }
                } else {
                    zzcs._access$200(observer, networkType);
                }
                return;
            }
            default:
                // Skips the sticky broadcast delivered at registration, so capabilities are
                // recomputed only for broadcasts sent afterwards.
                if (!isInitialStickyBroadcast()) {
                    // The new capabilities come from this intent plus the receiver's current audio
                    // attributes and routed device.
                    AudioCapabilitiesReceiver audioReceiver = (AudioCapabilitiesReceiver) owner;
                    audioReceiver.onNewAudioCapabilities(AudioCapabilities.getCapabilitiesInternal(context, intent,
                            audioReceiver.audioAttributes, audioReceiver.routedDevice));
                }
                return;
        }
    }
}
