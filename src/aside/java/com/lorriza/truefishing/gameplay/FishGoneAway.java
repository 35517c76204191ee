/*
 * Runs as a background thread for inventory set n. It reads that set's hook and makes a random
 * roll against the hook's prop value. If the roll passes, it sleeps for a random delay and then
 * hands a zza built from the activity and this thread to the activity's UI thread.
 */
package com.lorriza.truefishing.gameplay;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.inventory.InventoryItem;
import com.lorriza.truefishing.util.Random;
import com.google.android.gms.ads.zza;

public final class FishGoneAway extends Thread
{
    public final ActLocation act;
    public final int n;
    public final GameEngine props = GameEngine.INSTANCE;

    public FishGoneAway(ActLocation act, int n)
    {
        // The thread name carries the set index, so each set's thread can be told apart.
        super("FishGoneAway-" + n);

        this.act = act;
        this.n = n;
    }

    @Override
    public final void run()
    {
        InventoryItem hook = props.getInvSet(n).hook;
        if (hook == null) return;

        // A roll plus one at or below hook.prop passes, so a larger prop lets more rolls through.
        if (Random.INSTANCE.nextInt(100) + 1 <= hook.prop)
        {
            try
            {
                Thread.sleep(Random.nextInt(1000, 6000));
            }
            catch(InterruptedException e)
            {
                // An interrupt during the wait ends the thread before anything reaches the UI
                // thread.
                return;
            }
            act.runOnUiThread(new zza(act, this, 20));
        }
    }
}
