/*
 * Builds a looping frame animation of falling snow or rain from PNG frames read through OBBHelper
 * and shows it in the given ImageView. If any frame can't be read, the view is cleared instead,
 * and stopping the animation also clears the view.
 */
package com.lorriza.truefishing.gameplay.weather

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.lorriza.truefishing.util.OBBHelper

class Rain(val img: ImageView, z: Boolean) : AnimationDrawable() {

    init {
        val helper = OBBHelper.getInstance()

        // When the helper isn't initialized, no frames are added and the ImageView is left as it
        // was.
        if (helper.isInitialized) {
            var ok = true
            // z true loads five snow frames, 0 to 4; otherwise three rain frames, 0 to 2.
            if (z)
                for (i in 0..4) {
                    val obb = helper.obb
                    val d = if (obb != null) {
                        try {
                            obb.getInputStream("locs/snow/$i.png").use { Drawable.createFromStream(it, null) }
                        } catch (e: Throwable) {
                            null
                        }
                    } else null
                    // A missing frame disables the whole animation
                    if (d == null) {
                        ok = false
                        break
                    }
                    // Each frame lasts 150 ms, so one snow cycle takes 750 ms and one rain cycle
                    // 450 ms.
                    addFrame(d, 150)
                }
            else
                for (i in 0..2) {
                    val obb = helper.obb
                    val d = if (obb != null) {
                        try {
                            obb.getInputStream("locs/rain/$i.png").use { Drawable.createFromStream(it, null) }
                        } catch (e: Throwable) {
                            null
                        }
                    } else null
                    if (d == null) {
                        ok = false
                        break
                    }
                    addFrame(d, 150)
                }

            if (ok) {
                isOneShot = false
                img.setImageDrawable(this)
            } else img.setImageDrawable(null)
        }
    }

    override fun stop() {
        super.stop()
        img.setImageDrawable(null)
    }
}
