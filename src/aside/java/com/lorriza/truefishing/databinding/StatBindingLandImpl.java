/*
 * Fills five text views of a stats layout from a GameEngine's level, experience, points to next
 * level, balance and caught-fish count. The constructor maps six views and schedules a first full
 * bind. setProps and invalidateAll mark bits in mDirtyFlags and request a rebind. executeBindings
 * then takes and clears those bits under the lock, reads the engine's fields and writes formatted
 * resource strings into the views.
 */
package com.lorriza.truefishing.databinding;

import android.support.v4.media.MediaDescriptionCompatApi21$Builder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R$id;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;

import java.text.NumberFormat;

public class StatBindingLandImpl extends StatBinding  {

    /**
     * Bit 0x1 marks a changed props value and bit 0x2 a full refresh. It starts at -1 so every bit
     * reads as set until the first executeBindings, and every read or write goes through
     * synchronized(this).
     */
    public long mDirtyFlags = -1L;

    // views
    public final TextView mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView3;
    public final TextView mboundView4;
    public final TextView mboundView5;

    public StatBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings is asked for six views: index 0 is the root LinearLayout and 1 to 5 are the
        // text views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null));
    }
    private StatBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        this.ll.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        // Stores this binding on the root under the dataBinding id, so it can be looked up again
        // from the view.
        root.setTag(R$id.dataBinding, this);
        // Runs last so the first pass fills every view even if setProps is never called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops a pending 0x1 bit, but 0x2 alone still
                // passes the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set, including the initial -1, means a bind is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setProps(GameEngine Props) {
        // The field is written outside the lock; only the flag update is synchronized.
        this.mProps = Props;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reading and resetting in one locked step means a setProps arriving during this pass
            // sets fresh bits for the next pass instead of being cleared here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GameEngine props = mProps;
        String mboundView1AndroidStringLevelLevel = null;
        String mboundView2AndroidStringExp1 = null;
        String mboundView3AndroidStringLevel_tonext1 = null;
        String mboundView4AndroidStringBalance1 = null;
        String mboundView5AndroidStringFish_catched1 = null;

        // Either bit recomputes all five strings. With null props every number reads as 0 and
        // there is no formatter.
        if ((dirtyFlags & 0x3L) != 0) {
                    // read props != null ? props.level : 0
                    int propsLevel = ((props != null) ? (props.level) : (0));
                    // read props != null ? props.formatter : null
                    NumberFormat formatter = ((props != null) ? (props.formatter) : (null));
                    // read props != null ? props.tonext : 0
                    int propsTonext = ((props != null) ? (props.tonext) : (0));
                    // read props != null ? props.balance : 0
                    int propsBalance = ((props != null) ? (props.balance) : (0));
                    // read props != null ? props.exp : 0
                    int propsExp = ((props != null) ? (props.exp) : (0));
                    // read props != null ? props.countfish : 0
                    int propsCountfish = ((props != null) ? (props.countfish) : (0));
                    // read @string/level(props.level)
                    mboundView1AndroidStringLevelLevel = mboundView1.getResources().getString(R.string.level, Integer.valueOf(propsLevel));
                    // read props.tonext - props.exp
                    int tonextExp = propsTonext - propsExp;
                    String formattedBalance = null;
                    String formattedExp = null;
                    String formattedCountfish = null;
                    // Without a formatter, the balance, exp and fish arguments stay null; only
                    // level is always passed, as a raw Integer.
                    if(formatter != null) {
                        // read props.formatter.format()
                        formattedBalance = formatter.format(propsBalance);
                        formattedExp = formatter.format(propsExp);
                        formattedCountfish = formatter.format(propsCountfish);
                    }
                    // Remaining points for the third view: tonext 500 and exp 320 give 180,
                    // formatted like the other numbers.
                    String formattedTonext = formatter != null ? formatter.format(tonextExp) : null;
                    // read @string/balance
                    mboundView4AndroidStringBalance1 = mboundView4.getResources().getString(R.string.balance, formattedBalance);
                    // read @string/exp
                    mboundView2AndroidStringExp1 = mboundView2.getResources().getString(R.string.exp, formattedExp);
                    // read @string/fish_catched
                    mboundView5AndroidStringFish_catched1 = mboundView5.getResources().getString(R.string.fish_catched, formattedCountfish);
                    // read @string/level_tonext
                    mboundView3AndroidStringLevel_tonext1 = mboundView3.getResources().getString(R.string.level_tonext, formattedTonext);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Uses the same mask as the computation above, so views are left untouched when
            // neither bit was set.
            MediaDescriptionCompatApi21$Builder.setText(this.mboundView1, mboundView1AndroidStringLevelLevel);
            MediaDescriptionCompatApi21$Builder.setText(this.mboundView2, mboundView2AndroidStringExp1);
            MediaDescriptionCompatApi21$Builder.setText(this.mboundView3, mboundView3AndroidStringLevel_tonext1);
            MediaDescriptionCompatApi21$Builder.setText(this.mboundView4, mboundView4AndroidStringBalance1);
            MediaDescriptionCompatApi21$Builder.setText(this.mboundView5, mboundView5AndroidStringFish_catched1);
        }
    }
}
