/*
 * Background task that plays a bite on float n. It gives a sound and vibration, then, for "popl"
 * tackle, a bobbing loop and a random final dip. Both are shown by publishing frame indexes, which
 * onProgressUpdate turns into popl frames. Feeder tackle gets only the sound and vibration. When
 * the task finishes, pokl decides whether the location catches a fish or recasts float n.
 */
package com.lorriza.truefishing.util;

import android.os.SystemClock;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.async.AsyncTask;

public class PoplAnimation extends AsyncTask<Void, Integer, Void> {

    private static final int FRAME_TIME = 100;

    private final GameEngine props = GameEngine.getInstance();

    /**
     * Stays true unless the 5% roll after bobbing clears it, and onPostExecute reads it.
     */
    private boolean pokl = true;

    private final ActLocation act;
    private final int n;
    private final String crukType;

    public PoplAnimation(ActLocation a, int num, String type) {
        act = a;
        n = num;
        crukType = type;
    }

    @Override
    protected Void doInBackground(Void... v) {
        if (props.sounds) {
            if (crukType.equals("popl")) {
                act.sounds.playFile("pokl");
            }
            if (crukType.equals("feeder")) {
                act.sounds.playFile("feeder");
            }
        }
        if (props.vibration) {
            // Gives n + 1 pulses of 100 ms, 180 ms apart, so float 2 vibrates three times.
            for (int i = 1; i < n+2; i++) {
                act.v.vibrate(100L);
                SystemClock.sleep(180);
            }
        }

        if (crukType.equals("popl")) {

            // The limit nextInt(20)+1 is drawn again on every check. So the number of 600 ms bob
            // cycles (frames 1,2,3,2,1,0) is random and can be zero.
            for (int i = 1; i < props.rnd.nextInt(20)+1 && !isCancelled(); i++) {
                publishProgress(1);
                SystemClock.sleep(FRAME_TIME);
                if (isCancelled()) {break;}
                publishProgress(2);
                SystemClock.sleep(FRAME_TIME);
                if (isCancelled()) {break;}
                publishProgress(3);
                SystemClock.sleep(FRAME_TIME);
                if (isCancelled()) {break;}
                publishProgress(2);
                SystemClock.sleep(FRAME_TIME);
                if (isCancelled()) {break;}
                publishProgress(1);
                SystemClock.sleep(FRAME_TIME);
                if (isCancelled()) {break;}
                publishProgress(0);
                SystemClock.sleep(FRAME_TIME);
                if (isCancelled()) {break;}
            }

            // nextInt(100) returns 0 to 99, so values 0 to 4 give a 5% chance of no bite.
            if (props.rnd.nextInt(100) < 5) {
                pokl = false;
            }

            if (pokl) {
                // Pauses 500 ms before the dip.
                SystemClock.sleep(FRAME_TIME * 5);
                if (!isCancelled()) {
                    // Picks one of three dips: frames 1-7, 8-15 or 16-23, all within the 24 loaded
                    // popl frames.
                    int anim = props.rnd.nextInt(3) + 1;
                    switch (anim) {
                        case 1:
                            for (int i = 1; i < 8; i++) {
                                publishProgress(i);
                                SystemClock.sleep(FRAME_TIME);
                                // Cancelling returns at once and leaves pokl as it was.
                                if (isCancelled()) {
                                    return null;
                                }
                            }
                            break;
                        case 2:
                            for (int i = 8; i < 16; i++) {
                                publishProgress(i);
                                SystemClock.sleep(FRAME_TIME);
                                if (isCancelled()) {
                                    return null;
                                }
                            }
                            break;
                        case 3:
                            for (int i = 16; i < 24; i++) {
                                publishProgress(i);
                                SystemClock.sleep(FRAME_TIME);
                                if (isCancelled()) {
                                    return null;
                                }
                            }
                            break;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        // Enables the press image on the UI thread before the task starts.
        act.runOnUiThread(() -> act.ImgPress.setEnabled(true));
    }

    @Override
    protected void onProgressUpdate(Integer... v) {
        // v[0] is a frame index into OBBHelper's popl frames.
        act.setPoplImage(n, act.obb.getPoplFrame(v[0]));
    }

    @Override
    protected void onPostExecute(Void v) {
        if (pokl) {
            act.catchFish(n, true, false);
        } else {
            act.reDrop(n, false);
        }
    }
}
