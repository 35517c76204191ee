/*
 * Adapts one broadcast receiver to two kinds of owner: onReceive casts owner according to classId
 * and forwards to it, passing the intent to a BroadcastActivity or calling onChange on a
 * BaseMenuWrapper.
 */
package com.lorriza.truefishing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.view.menu.BaseMenuWrapper;

public final class BroadcastReceiverProxy extends BroadcastReceiver {
    // 0: owner is a BroadcastActivity; otherwise owner is a BaseMenuWrapper
    public final byte classId;
    public final Object owner;

    public BroadcastReceiverProxy(Object owner, byte classId) {
        super();
        this.classId = classId;
        this.owner = owner;
    }
    public final void onReceive(Context context, Intent intent) {
        switch (classId) {
        case 0:
            ((BroadcastActivity)owner).onReceive(intent);
            return;
        // Every nonzero classId lands here; context and intent are dropped, so the wrapper only
        // learns that a broadcast arrived.
        default:
            ((BaseMenuWrapper)owner).onChange();
            return;
        }
    }
}
