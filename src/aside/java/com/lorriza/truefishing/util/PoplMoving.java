/*
 * Task, started by its constructor, that drifts float n across the water. The background loop
 * picks a random direction and run length and publishes one step per delay. Each progress step
 * drains the selected rod's stress and moves the float's margins, turning it back at the edges and
 * off dry spots.
 */
package com.lorriza.truefishing.util;

import android.os.Build;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.async.AsyncTask;
import com.lorriza.truefishing.classes.InventoryItem;

public class PoplMoving extends AsyncTask<Void, Void, Void> {

    private final GameEngine props = GameEngine.getInstance();
    private final ActLocation actloc;
    private final int fishID;
    private final int n;
    private final int delay;
    private int rndspeedX;
    private int rndspeedY;
    /**
     * Starts at 1 with zero speeds. Fish id 11 never draws new values, so it keeps one-step runs
     * at whatever speed the edge rules last set.
     */
    private int rndtime = 1;

    private static final int BASE_DELAY = 40;

    public PoplMoving(int pn, ActLocation act, int cat) {
        n = pn;
        actloc = act;
        fishID = cat;
        // Truncated to int, so with ImgMnoz 2.0 each step waits 20 ms.
        delay = (int) (BASE_DELAY / act.ImgMnoz);
        execute();
    }

    @Override
    protected Void doInBackground(Void... v) {
        while(!isCancelled()) {
            if (fishID != 11) {
                // Runs last 15 to 74 steps, and each axis gets a speed from -2 to 2.
                rndtime = props.rnd.nextInt(60)+15;
                rndspeedX = props.rnd.nextInt(5)-2;
                rndspeedY = props.rnd.nextInt(5)-2;
            }
            for (int i = 1; i < rndtime+1; i++) {
                publishProgress();
                // From API 21 on, the wait spins on the wall clock instead of sleeping.
                if (Build.VERSION.SDK_INT >= 21) {
                    long sysTime = System.currentTimeMillis();
                    while ((delay + sysTime) > System.currentTimeMillis()) {}
                } else {
                    SystemClock.sleep(delay);
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... v) {
        InventoryItem ud = props.getInvSet(n).ud;
        if (ud != null) {
            // Weight in grams is turned into kg. ud.prop 12 and a 2000 g fish give 6 / (12 / 2) =
            // 1.0, and a cat.prop of 50 raises that by 50% to 1.5. The result is never below 1.
            double stress = 6.0 / ( ud.prop / ( actloc.getFishParams(n).weight / 1000.0 ) );
            InventoryItem cat = props.getInvSet(n).cat;
            if (cat != null) {
                stress = stress + ( stress * ( cat.prop / 100.0 ) );
            }
            if (stress < 1.0) { stress = 1.0; }
            if (actloc.selectedUd() == n) {
                // Only the selected rod drains. Stress that would go negative is set to 0;
                // otherwise it is reduced by stress.
                if (actloc.getUd(n).stress - stress < 0) {actloc.setUdStress(n, 0, 0);}
                if (actloc.getUd(n).stress > 0) {actloc.setUdStress(n, -stress, -1);}
            }
            RelativeLayout.LayoutParams layoutParams = actloc.getPoplLayoutParams(n);
            int oldmLeft = layoutParams.leftMargin;
            int oldmTop = layoutParams.topMargin;
            // x scales the speed by ImgMnoz only for the depth probe, while the move adds the raw
            // speed in pixels.
            int x = (int) (oldmLeft + (rndspeedX * actloc.ImgMnoz));
            // A dry spot (depth 0) more than 50 px above the bottom sends the float down, and
            // within 10 px of the bottom it turns up. The side edges flip the X direction.
            if (actloc.getDepth(1, x, oldmTop+rndspeedY) == 0 && actloc.Loc.getHeight()-oldmTop > 50) {rndspeedY = 1;}
            if (actloc.Loc.getHeight()-oldmTop < 10) {rndspeedY = -1;}
            if (oldmLeft < 0) {rndspeedX = 1;}
            if (oldmLeft-10 > actloc.ScreenW) {rndspeedX = -1;}
            layoutParams.setMargins(oldmLeft+rndspeedX, oldmTop+rndspeedY, 0, 0);
            actloc.setLayoutParams(n, layoutParams);
        }
    }
}
