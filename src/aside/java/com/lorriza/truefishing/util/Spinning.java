/*
 * Runs a spinning retrieve for one slot on the tick loop inherited from Pulling. The float steps
 * toward the rod and the bottom edge at a speed taken from the slot's spin setting, and no rod
 * load is applied. Each tick may trigger a random bite or a landing near the rod.
 */
package com.lorriza.truefishing.util;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.lorriza.truefishing.ActLocation;

public final class Spinning extends Pulling{
    
    @Override
    protected final void onProgressUpdate(Object[] values) {
        updatePosition();
    }
    
    public Spinning(int slot, ActLocation actloc){
        super(slot, actloc);
        // Any other setting keeps the inherited speed of 1.
        switch (props.getSpinSpeed(slot)){
            case "slow": PULLING_SPEED = 1; break;
            case "medium": PULLING_SPEED = 2; break;
            case "fast": PULLING_SPEED = 3; break;
        }
    }
    
    @Override
    protected final void onPreExecute(){
        actloc.ImgPress.setImageLevel(1);
    }
    
    @Override
    protected final void updatePosition(){
        ViewGroup.MarginLayoutParams float_lp = actloc.getFloatLayoutParams(slot),
                rod_lp = actloc.getRodLayoutParams(slot);
        int float_left = float_lp.leftMargin, float_top = float_lp.topMargin, rod_left = rod_lp.leftMargin,
                speed = PULLING_SPEED;

        int new_left = float_left, new_top = float_top;
        if (rod_left - float_left >= PULLING_SPEED * 2)
            new_left += PULLING_SPEED;
        if (rod_left - float_left < -PULLING_SPEED * 2)
            new_left -= PULLING_SPEED;
        if (actloc.Loc.getHeight() - float_top < 10)
            new_top -= speed;
        else
            new_top += speed;

        float_lp.setMargins(new_left, new_top, 0, 0);
        actloc.setFloatLayoutParams(slot, float_lp);

        // The bite chance per tick is time / 10800: a time of 900 gives about 8 percent.
        if (actloc.getFishParams(slot).time / 90.0 > props.rnd.nextDouble() * 120.0) {
            dupe = true;
            // dupe is set first so the loop stops; if checkLineLoad returns true, nothing more
            // happens in this tick.
            if (props.checkLineLoad(actloc, slot))
                return;
            if (props.vibration)
                actloc.v.vibrate(100L);
            SystemClock.sleep(200L);
            actloc.catchFish(slot, true, false);
            return;
        }
        // Unlike Pulling, this landing neither sets dupe nor cancels the task.
        if (actloc.Loc.getHeight() - float_top < 12 && Math.abs(float_left - rod_left) < 25)
            actloc.catchFish(slot, false, false);
    }
}
