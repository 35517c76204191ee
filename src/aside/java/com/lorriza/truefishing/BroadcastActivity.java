/*
 * Base screen that listens for broadcasts only while resumed. Subclasses add actions to a shared
 * filter and handle intents in onReceive(Intent), while the receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.lorriza.truefishing;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.android.billingclient.api.zzaa$$ExternalSyntheticApiModelOutline0;

public abstract class BroadcastActivity extends BaseActivity {
    public final IntentFilter filter = new IntentFilter();
    public final BroadcastReceiver receiver = new BroadcastActivity$receiver$1(0, this);

    public abstract void onReceive(Intent intent);

    /**
     * Call before onResume so the actions are in the filter when it is registered.
     */
    public final void addActions(String... actions) {
        for (String action : actions) filter.addAction(action);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 33) zzaa$$ExternalSyntheticApiModelOutline0.m(this, receiver, filter);
        else registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }
}
