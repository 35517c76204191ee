/*
 * Looping frame animation that plays snow (five frames) or rain (three frames) from the OBB assets
 * on the given ImageView at 150 ms per frame, and clears that view when stopped.
 */
package com.lorriza.truefishing.util.weather;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorriza.truefishing.util.OBBHelper;

final class Rain extends AnimationDrawable {

    private final ImageView img;

    Rain(ImageView img, boolean snow) {
        this.img = img;

        OBBHelper obb = OBBHelper.getInstance();
        // Without an initialized OBB helper no frames are added and the view is not given this
        // drawable.
        if (!obb.isInitialized()) return;
        if (snow) for (int i = 0; i < 5; i++) addFrame(obb.getDrawable("locs/snow/" + i + ".png"), 150);
        else for (int i = 0; i < 3; i++) addFrame(obb.getDrawable("locs/rain/" + i + ".png"), 150);
        setOneShot(false);
        img.setImageDrawable(this);
    }

    @Override
    public final void addFrame(Drawable frame, int duration) {
        if (frame == null) img.setImageDrawable(null);
        else super.addFrame(frame, duration);
    }

    @Override
    public final void stop() {
        super.stop();
        img.setImageDrawable(null);
    }
}
