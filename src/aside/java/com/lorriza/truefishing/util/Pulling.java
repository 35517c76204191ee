/*
 * Drives a reeling-in animation for one tackle slot as a background task. doInBackground
 * repeatedly publishes progress and then waits. Each progress update calls updatePosition, which
 * steps the float image toward the rod and the bottom of the location view, adds load to the rod,
 * and then either breaks a part or lands the fish. The loop ends on cancellation or once
 * updatePosition sets dupe.
 */
package com.lorriza.truefishing.util;

import android.os.Build;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.async.AsyncTask;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.InventorySet;

public class Pulling extends AsyncTask{
    /**
     * Volatile because the loop in doInBackground reads it and updatePosition writes it; once it
     * is true, the loop ends.
     */
    protected volatile boolean dupe;
    /**
     * Pixels moved per tick on each axis; a subclass may reassign it in its constructor.
     */
    protected int PULLING_SPEED = 1;
    
    protected final int slot;
    protected final ActLocation actloc;
    protected final GameEngine props = GameEngine.getInstance();
    
    private final int delay;
    
    @Override
    protected void onProgressUpdate(Object[] values) {
        updatePosition();
    }
    
    public Pulling(int slot, ActLocation actloc){
        this.slot = slot;
        this.actloc = actloc;
        // Tick period in milliseconds, which shrinks as the image scale grows: a multiplier of 2
        // gives 20 ms.
        delay = (int)(40.0 / actloc.imgMultiplier);
    }
    
    protected void updatePosition(){
        InventoryItem rod = props.getInvSet(slot).rod;
        if (rod == null)
            return;
        ViewGroup.MarginLayoutParams float_lp = actloc.getFloatLayoutParams(slot),
                rod_lp = actloc.getRodLayoutParams(slot);
        int float_left = float_lp.leftMargin, float_top = float_lp.topMargin, rod_left = rod_lp.leftMargin,
                speed = PULLING_SPEED;

        int offset = 0;
        // The float steps sideways only when it is at least two steps from the rod, so it settles
        // instead of swinging past it.
        if (rod_left - float_left >= PULLING_SPEED * 2)
            offset = PULLING_SPEED;
        if (rod_left - float_left < -PULLING_SPEED * 2)
            offset = -PULLING_SPEED;

        // Load grows with fish weight in kilograms and falls with rod strength: weight 2000 and
        // prop 48 give 4.8 / (48 / 2) = 0.2.
        double stress = 4.8 / (rod.prop / (actloc.getFishParams(slot).weight / 1000.0));
        
        // A light load doubles both the sideways and the vertical step, so light fish come in
        // faster.
        if (stress < 0.1) {
            offset *= 2;
            speed *= 2;
        }
        
        int new_top = float_top;
        // Within 10 px of the bottom edge the float steps back up instead of down.
        if (actloc.Loc.getHeight() - float_top < 10)
            new_top -= speed;
        else
            new_top += speed;
        
        float_lp.setMargins(offset + float_left, new_top, 0, 0);
        actloc.setFloatLayoutParams(slot, float_lp);
        
        // If the accumulated load would exceed 56, a part breaks and the loop stops before the new
        // load is stored.
        if (actloc.getRod(slot).stress + stress > 56.0) {
            dupe = true;
            props.breakItem(actloc, slot, whatBreak(slot), true);
            return;
        }
        
        actloc.setRodStress(slot, stress, -1);
        // Maps accumulated stress onto the gauge levels: 0 gives level 1 and 57 gives level 27.
        double stress1 = 1 + actloc.getRod(slot).stress * 26.0 / 57.0;
        actloc.ImgPress.setImageLevel((int)stress1);
        if (dupe){
            actloc.ImgPress.setImageLevel(0);
            actloc.setRodStress(slot, 0, 0);
            actloc.sounds.stop();
            return;
        }
        
        // With the float near the bottom and within 25 px of the rod, the fish is landed and the
        // task stops.
        if (actloc.Loc.getHeight() - float_top < 12 && Math.abs(float_left - rod_left) < 25){
            dupe = true;
            cancel();
            actloc.catchFish(slot, false, true);
        }
    }
    
    // Picks the tackle part that breaks under overload
    private String whatBreak(int slot){
        InventorySet set = props.getInvSet(slot);
        if (set.rod.prop >= set.line.prop || set.rod.prop >= set.reel.prop * 10) {
            if (set.reel.prop * 10 < set.line.prop)
                return "cat";
            if (set.line.prop < set.rod.prop || set.line.prop < set.reel.prop * 10)
                return "les";
            // This point is reached only when rod, line and reel times ten are all equal; a roll
            // of 1 to 7 gives les, 8 or 9 gives cat, and 10 gives ud.
            int roll = props.rnd.nextInt(10) + 1;
            if (roll < 8)
                return "les";
            if (roll < 10)
                return "cat";
            return "ud";
        }
        // A rod weaker than both the line and ten times the reel gives ud.
        return "ud";
    }
    
    @Override
    protected final Object doInBackground(Object[] arr){
        while (!mCancelled.get() && !dupe){
            publishProgress();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the wait is a busy loop on the clock rather than a sleep.
                long start = System.currentTimeMillis();
                while (start + delay > System.currentTimeMillis());
            }
            else SystemClock.sleep(delay);
        }
        return null;
    }
}
