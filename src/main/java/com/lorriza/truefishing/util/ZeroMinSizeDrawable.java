/*
 * Wraps another Drawable and forwards drawing, opacity, intrinsic size, padding, alpha, color
 * filter and bounds to it, while reporting a minimum width and height of 0. A view using it as a
 * background can therefore be smaller than the wrapped drawable's own minimum. Bounds reach the
 * wrapped drawable only through onBoundsChange, and its callback is cleared at construction, so it
 * relies on the wrapper for redraws.
 */
package com.lorriza.truefishing.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * classId 0 wraps a Drawable and reports a zero minimum size. (The shrinker had merged AppCompat's
 * action bar background drawable in as classId 1; it read ActionBarContainer's package-private
 * fields and nothing built it, so it is left out.)
 */
public final class ZeroMinSizeDrawable extends Drawable {
    /**
     * The shown constructor only ever sets 0, so each method takes its case 0 branch.
     */
    public final byte classId;
    /**
     * Stored as Object and cast to Drawable at each use in the case 0 branches.
     */
    public final Object original; //Drawable

    public ZeroMinSizeDrawable(Drawable drawable) {
        classId = 0;
        original = drawable;
        // With no callback, invalidateSelf calls from the wrapped drawable reach no view; it is
        // redrawn only when the wrapper draws.
        drawable.setCallback(null);
    }

    @Override
    public void draw(Canvas canvas) {
        switch (classId) {
            case 0:
                ((Drawable) original).draw(canvas);
                return;
            default:
                return;
        }
    }

    @Override
    public int getOpacity() {
        switch (classId) {
            case 0:
                return ((Drawable) original).getOpacity();
            default:
                return 0;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        switch (classId) {
            case 0:
                // Intrinsic size still comes from the wrapped drawable; e.g. an intrinsic height
                // of 100 coexists with a minimum height of 0.
                return ((Drawable) original).getIntrinsicWidth();
            default:
                return super.getIntrinsicWidth();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        switch (classId) {
            case 0:
                return ((Drawable) original).getIntrinsicHeight();
            default:
                return super.getIntrinsicHeight();
        }
    }

    @Override
    public int getMinimumHeight() {
        switch (classId) {
            case 0:
                // A view takes its background's minimum height into its suggested minimum, so 0
                // here stops the wrapped drawable from forcing a taller view.
                return 0;
            default:
                return super.getMinimumHeight();
        }
    }

    @Override
    public int getMinimumWidth() {
        switch (classId) {
            case 0:
                return 0;
            default:
                return super.getMinimumWidth();
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        switch (classId) {
            case 0:
                // Padding comes from the wrapped drawable, so content insets stay those of the
                // original.
                return ((Drawable) original).getPadding(padding);
            default:
                return super.getPadding(padding);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        switch (classId) {
            case 0:
                ((Drawable) original).setAlpha(alpha);
                return;
            default:
                return;
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        switch (classId) {
            case 0:
                ((Drawable) original).setColorFilter(colorFilter);
                return;
            default:
                return;
        }
    }

    @Override
    public void getOutline(Outline outline) {
        switch (classId) {
            default:
                // The outline comes from the base Drawable, not from the wrapped one.
                super.getOutline(outline);
                return;
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        switch (classId) {
            case 0:
                // The base class records the bounds first; the same Rect then goes to the wrapped
                // drawable, so it draws exactly within the wrapper's bounds.
                super.onBoundsChange(bounds);
                ((Drawable) original).setBounds(bounds);
                return;
            default:
                super.onBoundsChange(bounds);
                return;
        }
    }

    private void privateSetAlpha(int alpha) {}
    private void privateSetColorFilter(ColorFilter filter) {}
}
