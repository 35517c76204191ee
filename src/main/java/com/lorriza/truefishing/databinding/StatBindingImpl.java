/*
 * Fills five text views of a player stats layout from a GameEngine: level, experience, experience
 * left to the next level, balance and fish caught. setProps sets dirty bit 1 and invalidateAll
 * sets bit 2, and each then requests a rebind. executeBindings later takes and clears those bits
 * under the object lock. If either of the two low bits was set, it rebuilds all five strings and
 * writes them to the views. classId, fixed by the constructor, chooses between the Impl helpers
 * and inline copies that do the same work, and the constructor ends with invalidateAll so the
 * first pass fills every view.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;

import java.text.NumberFormat;

public final class StatBindingImpl extends StatBinding {
    public TextView mboundView1;
    public TextView mboundView2;
    public TextView mboundView3;
    public TextView mboundView4;
    public TextView mboundView5;
    /**
     * Bit 1 means a new engine was set and bit 2 means a full refresh was asked for;
     * executeBindings masks with 3, so either bit triggers a rebuild. The constructor starts it at
     * -1 until invalidateAll replaces it with 2.
     */
    public long mDirtyFlags;
    // Layout variant this binding was created for; both variants bind the same views.
    public int classId;
    public static final int classInit;

    static {
        classInit = 0;
    }

    /**
     * Copies and clears the dirty bits inside the lock, so a setProps call that arrives during the
     * pass sets fresh bits and schedules another rebind instead of being lost.
     */
    private final void executeBindingsImpl() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        GameEngine gameEngine = mProps;
        long changed = dirtyFlags & 3;
        String levelText;
        String balanceText;
        String expText;
        String fishText;
        String tonextText;
        if (changed != 0) {
            int level;
            int tonext;
            int balance;
            int exp;
            int countfish;
            // A null engine still yields text: every count is shown as 0, for example level 0 and
            // 0 left to the next level.
            if (gameEngine != null) {
                level = gameEngine.level;
                tonext = gameEngine.tonext;
                balance = gameEngine.balance;
                exp = gameEngine.exp;
                countfish = gameEngine.countfish;
            } else {
                level = 0;
                tonext = 0;
                countfish = 0;
                balance = 0;
                exp = 0;
            }
            // Level goes into the string resource as an Integer format argument, while the other
            // numbers are first formatted by the shared GameEngine.FORMATTER.
            levelText = mboundView1.getResources().getString(R.string.level, Integer.valueOf(level));
            NumberFormat numberFormat = GameEngine.FORMATTER;
            String balanceFormat = numberFormat.format(balance);
            String expFormat = numberFormat.format(exp);
            String fishFormat = numberFormat.format(countfish);
            balanceText = mboundView4.getResources().getString(R.string.balance, balanceFormat);
            // Experience, fish and to-next texts append the number after the label instead of
            // using a format argument, unlike level and balance.
            expText = mboundView2.getResources().getString(R.string.exp) + expFormat;
            // Shows the remaining experience, not the threshold: with tonext 150 and exp 120 the
            // view shows the level_tonext label followed by 30 in FORMATTER's style.
            String tonextFormat = numberFormat.format(tonext - exp);
            fishText = mboundView5.getResources().getString(R.string.fish_catched) + fishFormat;
            tonextText = mboundView3.getResources().getString(R.string.level_tonext) + tonextFormat;
        } else {
            levelText = null;
            balanceText = null;
            tonextText = null;
            fishText = null;
            expText = null;
        }
        // Writes only when a relevant bit was set, so a pass with no dirty bits leaves the views
        // as they are instead of setting them to null.
        if (changed != 0) {
            TextViewBindingAdapter.setText(mboundView1, levelText);
            TextViewBindingAdapter.setText(mboundView2, expText);
            TextViewBindingAdapter.setText(mboundView3, tonextText);
            TextViewBindingAdapter.setText(mboundView4, balanceText);
            TextViewBindingAdapter.setText(mboundView5, fishText);
        }
    }

    /**
     * Reports pending work while any dirty bit is set, including the -1 the constructor starts
     * with.
     */
    private final boolean hasPendingBindingsImpl() {
        boolean z;
        synchronized (this) {
            z = mDirtyFlags != 0 ? true : false;
        }
        return z;
    }

    /**
     * Overwrites the flags instead of ORing them: bit 2 alone is enough, because the mask in
     * executeBindings treats it the same as a new engine.
     */
    private final void invalidateAllImpl() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    /**
     * Stores the engine before setting bit 1, so the next executeBindings reads the new reference;
     * property observers are notified before the rebind is requested.
     */
    private final void setPropsImpl(GameEngine gameEngine) {
        mProps = gameEngine;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(23);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        // classId only selects the helper or the inline branch; both give the same text for the
        // same engine.
        switch (classId) {
            case 0:
                executeBindingsImpl();
                return;
            default: {
                long dirtyFlags;
                synchronized (this) {
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0L;
                }
                GameEngine gameEngine = mProps;
                long changed = dirtyFlags & 3;
                String levelText;
                String balanceText;
                String expText;
                String fishText;
                String tonextText;
                if (changed != 0) {
                    int level;
                    int tonext;
                    int balance;
                    int exp;
                    int countfish;
                    if (gameEngine != null) {
                        level = gameEngine.level;
                        tonext = gameEngine.tonext;
                        balance = gameEngine.balance;
                        exp = gameEngine.exp;
                        countfish = gameEngine.countfish;
                    } else {
                        level = 0;
                        tonext = 0;
                        countfish = 0;
                        balance = 0;
                        exp = 0;
                    }
                    levelText = mboundView1.getResources().getString(R.string.level, Integer.valueOf(level));
                    NumberFormat numberFormat = GameEngine.FORMATTER;
                    String balanceFormat = numberFormat.format(balance);
                    String expFormat = numberFormat.format(exp);
                    String fishFormat = numberFormat.format(countfish);
                    balanceText = mboundView4.getResources().getString(R.string.balance, balanceFormat);
                    expText = mboundView2.getResources().getString(R.string.exp) + expFormat;
                    String tonextFormat = numberFormat.format(tonext - exp);
                    fishText = mboundView5.getResources().getString(R.string.fish_catched) + fishFormat;
                    tonextText = mboundView3.getResources().getString(R.string.level_tonext) + tonextFormat;
                } else {
                    levelText = null;
                    balanceText = null;
                    tonextText = null;
                    fishText = null;
                    expText = null;
                }
                if (changed != 0) {
                    TextViewBindingAdapter.setText(mboundView1, levelText);
                    TextViewBindingAdapter.setText(mboundView2, expText);
                    TextViewBindingAdapter.setText(mboundView3, tonextText);
                    TextViewBindingAdapter.setText(mboundView4, balanceText);
                    TextViewBindingAdapter.setText(mboundView5, fishText);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        boolean z;
        switch (classId) {
            case 0:
                return hasPendingBindingsImpl();
            default:
                synchronized (this) {
                    z = mDirtyFlags != 0 ? true : false;
                }
                return z;
        }
    }

    @Override
    public final void invalidateAll() {
        switch (classId) {
            case 0:
                invalidateAllImpl();
                return;
            default:
                synchronized (this) {
                    mDirtyFlags = 2L;
                }
                requestRebind();
                return;
        }
    }

    @Override
    public final boolean onFieldChange(int i, int i2, Object obj) {
        switch (classId) {
            case 0:
            default:
                return false;
        }
    }

    @Override
    public final void setProps(GameEngine gameEngine) {
        switch (classId) {
            case 0:
                setPropsImpl(gameEngine);
                return;
            default:
                mProps = gameEngine;
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                notifyPropertyChanged(23);
                requestRebind();
                return;
        }
    }

    public StatBindingImpl(View view, int i) {
        // Asks mapBindings for six slots: index 0 is the root LinearLayout and 1 to 5 are the text
        // views, in the order the fields use.
        this(view, i, ViewDataBinding.mapBindings(view, 6, null));
    }

    private StatBindingImpl(View view, int i, Object[] mapBindings) {
        this(view, (LinearLayout) mapBindings[0]);
        // Set after the delegating constructor, so the invalidateAll at the end of the switch
        // dispatches on the right variant.
        classId = i;
        switch (i) {
            case 1: {
                mDirtyFlags = -1L;
                // Clears the binding tags on the root and on each text view, then registers this
                // binding on the root view with setRootTag.
                ll.setTag(null);
                TextView textView = (TextView) mapBindings[1];
                mboundView1 = textView;
                textView.setTag(null);
                TextView textView2 = (TextView) mapBindings[2];
                mboundView2 = textView2;
                textView2.setTag(null);
                TextView textView3 = (TextView) mapBindings[3];
                mboundView3 = textView3;
                textView3.setTag(null);
                TextView textView4 = (TextView) mapBindings[4];
                mboundView4 = textView4;
                textView4.setTag(null);
                TextView textView5 = (TextView) mapBindings[5];
                mboundView5 = textView5;
                textView5.setTag(null);
                setRootTag(view);
                // Leaves bit 2 set and requests a rebind, so the first pass fills all five views
                // even before an engine is set.
                invalidateAll();
                return;
            }
            default: {
                mDirtyFlags = -1L;
                ll.setTag(null);
                TextView textView6 = (TextView) mapBindings[1];
                mboundView1 = textView6;
                textView6.setTag(null);
                TextView textView7 = (TextView) mapBindings[2];
                mboundView2 = textView7;
                textView7.setTag(null);
                TextView textView8 = (TextView) mapBindings[3];
                mboundView3 = textView8;
                textView8.setTag(null);
                TextView textView9 = (TextView) mapBindings[4];
                mboundView4 = textView9;
                textView9.setTag(null);
                TextView textView10 = (TextView) mapBindings[5];
                mboundView5 = textView10;
                textView10.setTag(null);
                setRootTag(view);
                invalidateAll();
                return;
            }
        }
    }

    public StatBindingImpl(View view, LinearLayout linearLayout) {
        super(null, view, 0, linearLayout);
    }
}
