/*
 * Binds a profile layout whose only data-driven part is a nullable error string shown in one
 * TextView. setError stores the string, sets a dirty bit and requests a rebind. executeBindings
 * later takes and clears the dirty bits under the object's lock, then pushes the text and
 * visibility to that view. The constructor finds the views once by index and calls invalidateAll,
 * so the first pass runs.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriza.truefishing.R;

public final class ProfileBindingImpl extends ProfileBinding {

    /**
     * Bit 0x1 marks a changed error and 0x2 a full refresh; starting at -1 keeps
     * hasPendingBindings true until the first binding pass.
     */
    public long mDirtyFlags = -1L;
    public final TextView mboundView2;

    public ProfileBindingImpl(View root) {
        // mapBindings fills a 12-slot array, placing each id'd view at the slot given in
        // sViewsWithIds.
        this(root, ViewDataBinding.mapBindings(root, 12, sViewsWithIds));
    }

    private ProfileBindingImpl(View root, Object[] bindings) {
        super(root, (TextView)bindings[4],
              (LinearLayout)bindings[9], (LinearLayout)bindings[0], (ProgressBar)bindings[5],
              (EditText)bindings[6], (EditText)bindings[7], (EditText)bindings[8],
              (ScrollView)bindings[3]);
        ll.setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        mboundView2 = (TextView)bindings[2];
        mboundView2.setTag(null);
        // Comes after every view field is assigned, since invalidateAll requests a rebind that
        // reads mboundView2.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setError(String error) {
        this.mError = error;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing together under the lock means a setError racing this pass
            // leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String error = mError;
        int errorViewVISIBLEViewGONE = 0;
        boolean errorNull = false;

        if ((dirtyFlags & 0x3L) != 0) {

                // read error == null
                errorNull = (error) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(errorNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read error == null ? View.GONE : View.VISIBLE
                errorViewVISIBLEViewGONE = ((errorNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, error);
            this.mboundView2.setVisibility(errorViewVISIBLEViewGONE);
        }
    }

    /**
     * Maps view ids to slots 3–11 of the bindings array.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sv, 3);
        sViewsWithIds.put(R.id.btn_tour_stats, 4);
        sViewsWithIds.put(R.id.loading, 5);
        sViewsWithIds.put(R.id.nick, 6);
        sViewsWithIds.put(R.id.pwd, 7);
        sViewsWithIds.put(R.id.pwdcheck, 8);
        sViewsWithIds.put(R.id.buttons, 9);
        sViewsWithIds.put(R.id.change_nick, 10);
        sViewsWithIds.put(R.id.change_password, 11);
    }

}
