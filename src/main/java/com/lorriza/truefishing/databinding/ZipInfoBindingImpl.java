/*
 * Shows the details of a filled ZipInfo in a table: creation time, balance, level, experience and
 * fish caught. setInfo stores the value, sets dirty bit 1 and requests a rebind, while
 * invalidateAll sets bit 2. executeBindings takes and clears the bits under the lock. When either
 * bit is set, it formats all five strings and writes them to the text views. The constructor finds
 * the views with mapBindings and ends with invalidateAll, so the first pass runs even with no info
 * set.
 */
package com.lorriza.truefishing.databinding;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.ZipInfo;

import java.util.Date;

public final class ZipInfoBindingImpl extends ZipInfoBinding {
    public final TextView mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView3;
    public final TextView mboundView4;
    public final TextView mboundView5;
    /**
     * Starts at -1, so hasPendingBindings is true until invalidateAll narrows it to 2; bit 1 marks
     * new info and bit 2 a full refresh.
     */
    public long mDirtyFlags = -1;
    public static final int classInit = 0;

    public ZipInfoBindingImpl(View view) {
        super(null, view, 0);
        // Six slots: index 0 is the root TableLayout and 1 to 5 are the text views, each with its
        // binding tag cleared.
        Object[] mapBindings = ViewDataBinding.mapBindings(view, 6, null);
        ((TableLayout) mapBindings[0]).setTag(null);
        TextView textView = (TextView) mapBindings[1];
        this.mboundView1 = textView;
        textView.setTag(null);
        TextView textView2 = (TextView) mapBindings[2];
        this.mboundView2 = textView2;
        textView2.setTag(null);
        TextView textView3 = (TextView) mapBindings[3];
        this.mboundView3 = textView3;
        textView3.setTag(null);
        TextView textView4 = (TextView) mapBindings[4];
        this.mboundView4 = textView4;
        textView4.setTag(null);
        TextView textView5 = (TextView) mapBindings[5];
        this.mboundView5 = textView5;
        textView5.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ZipInfo.Filled zipInfo$Filled = this.mInfo;
        long changed = dirtyFlags & 3;
        String createdText = null;
        String balanceText;
        String levelText;
        String expText;
        String fishText;
        if (changed != 0) {
            int exp;
            int balance;
            int level;
            int countfish;
            if (zipInfo$Filled != null) {
                exp = zipInfo$Filled.getExp();
                // The same Date fills all four format arguments of zip_created_time, so the
                // resource alone decides which parts of the time it shows.
                Context context = this.mRoot.getContext();
                Date created = zipInfo$Filled.getCreated();
                createdText = context.getString(R.string.zip_created_time, created, created, created, created);
                balance = zipInfo$Filled.getBalance();
                level = zipInfo$Filled.getLevel();
                countfish = zipInfo$Filled.getCountfish();
            } else {
                // With no info the creation text becomes null, which clears that view, while the
                // numeric views show 0.
                createdText = null;
                exp = 0;
                countfish = 0;
                balance = 0;
                level = 0;
            }
            // These numbers use plain Integer.toString with no grouping; only balance goes through
            // a resource, as an Integer format argument.
            expText = Integer.toString(exp);
            balanceText = this.mboundView2.getResources().getString(R.string.r, Integer.valueOf(balance));
            levelText = Integer.toString(level);
            fishText = Integer.toString(countfish);
        } else {
            balanceText = null;
            levelText = null;
            expText = null;
            fishText = null;
        }
        // Skipping the writes when no bit is set keeps the nulls from the else branch off the
        // views.
        if (changed != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, createdText);
            TextViewBindingAdapter.setText(this.mboundView2, balanceText);
            TextViewBindingAdapter.setText(this.mboundView3, levelText);
            TextViewBindingAdapter.setText(this.mboundView4, expText);
            TextViewBindingAdapter.setText(this.mboundView5, fishText);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    /**
     * Unlike the stat binding's setProps, this does not call notifyPropertyChanged; it only marks
     * bit 1 and schedules a rebind.
     */
    @Override
    public final void setInfo(ZipInfo.Filled info) {
        this.mInfo = info;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int i, int i2, Object obj) {
        return false;
    }
}
