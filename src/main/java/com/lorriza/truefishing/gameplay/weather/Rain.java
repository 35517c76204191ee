/*
 * An AnimationDrawable that adds only a public loaded flag, false until set.
 */
package com.lorriza.truefishing.gameplay.weather;

import android.graphics.drawable.AnimationDrawable;

public final class Rain extends AnimationDrawable {

    public boolean loaded;
}
