/*
 * Fills five text views with levels read from a GameEngine and with a fish counter. setProps and
 * setFishCount store their value, set dirty bit 1 or 2 and request a rebind. invalidateAll sets
 * bit 4, which both checks (5 and 6) include. executeBindings snapshots and clears the bits,
 * derives the display strings, and writes only to the views whose source changed.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.ActivityLayout;

public final class SelfBaseBindingImpl extends SelfBaseBinding {

    /**
     * These views carry no bound values but are found by id: img_back, help and background go to
     * slots 6 to 8 of the 9-slot array that mapBindings fills.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;
    public final TextView mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView3;
    public final TextView mboundView4;
    public final TextView mboundView5;

    static {
        sViewsWithIds.put(R.id.img_back, 6);
        sViewsWithIds.put(R.id.help, 7);
        sViewsWithIds.put(R.id.background, 8);
    }

    public SelfBaseBindingImpl(View rootView) {
        this(rootView, mapBindings(rootView, 9, sViewsWithIds));
    }

    private SelfBaseBindingImpl(View rootView, Object[] t) {
        // Slot 0 is the root ActivityLayout and slot 8 is the background layout; both are handed
        // to the base class.
        super(rootView, (ActivityLayout) t[0], (LinearLayout) t[8]);
        this.mDirtyFlags = -1L;
        this.activityLayout.setTag((Object) null);
        this.mboundView1 = (TextView) t[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView2 = (TextView) t[2];
        this.mboundView2.setTag((Object) null);
        this.mboundView3 = (TextView) t[3];
        this.mboundView3.setTag((Object) null);
        this.mboundView4 = (TextView) t[4];
        this.mboundView4.setTag((Object) null);
        this.mboundView5 = (TextView) t[5];
        this.mboundView5.setTag((Object) null);
        setRootTag(rootView);
        invalidateAll();
    }


    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone passes both the props check (5) and the fish count check (6), so every
            // view is rewritten.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }


    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }


    @Override
    public final boolean onFieldChange(final int localFieldId, final int fieldId, final Object obj) {
        // Nothing is observed, so changes to GameEngine fields show only after setProps or
        // invalidateAll runs again.
        return false;
    }


    @Override
    public final void setFishCount(int fishCount) {
        this.mFishCount = fishCount;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        requestRebind();
    }


    @Override
    public final void setProps(GameEngine props) {
        this.mProps = props;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(23);
        requestRebind();
    }


    @Override
    public final void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String actualLevel = null;
        String prudLevelMax = null;
        String invisRate = null;
        String nightViewLevelMax = null;
        String fishCountMax = null;

        GameEngine props = this.mProps;
        int fishCount = this.mFishCount;
        // This runs only when props changed or everything is invalid, and a null GameEngine binds
        // as level 0 and depth 0. For example, lab_level 7 gives "7", "14 %", and FORMATTER
        // applied to 10.5 followed by " %".
        if ((mDirtyFlags & 5) != 0) {
            int actualLevel_int = 0;
            int prudLevel_int = 0;
            if (props != null) {
                actualLevel_int = props.lab_level;
                prudLevel_int = props.prud_depth;
            }
            actualLevel = Integer.toString(actualLevel_int);
            prudLevelMax = this.mboundView4.getResources().getString(R.string.m, prudLevel_int);
            invisRate = (actualLevel_int * 2) + " %";
            nightViewLevelMax = GameEngine.FORMATTER.format(actualLevel_int * 1.5) + " %";
        }
        if ((mDirtyFlags & 6) != 0) {
            // The maximum is the constant 20, so a count of 3 shows "3 / 20".
            fishCountMax = fishCount + " / " + 20;
        }
        if ((mDirtyFlags & 5) != 0)
        {
            TextViewBindingAdapter.setText(this.mboundView1, actualLevel);
            TextViewBindingAdapter.setText(this.mboundView2, invisRate);
            TextViewBindingAdapter.setText(this.mboundView3, nightViewLevelMax);
            TextViewBindingAdapter.setText(this.mboundView4, prudLevelMax);
        }
        if ((mDirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, fishCountMax);
        }
    }
}
