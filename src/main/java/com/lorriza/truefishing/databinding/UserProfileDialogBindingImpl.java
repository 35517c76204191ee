/*
 * Holds the concrete binding. The constructor maps the inflated views into slots, marks a full
 * rebind and requests it. Each setter stores its profile, ORs its dirty bit under the instance
 * lock and requests a rebind. executeBindings takes and clears the flags together, then writes the
 * nick text only when the nick bit or the full-rebind bit is set.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.UserProfile;

/**
 * Shows the nick of the nick profile. Dirty bits: 0x1 nick, 0x2 param, 0x4 full rebind; param
 * is kept for the caller, this layout binds no view to it.
 */
public final class UserProfileDialogBindingImpl extends UserProfileDialogBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings returns.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar, 1);
        sViewsWithIds.put(R.id.nick, 2);
        sViewsWithIds.put(R.id.level, 3);
    }
    /**
     * Starting at -1, with all bits set, hasPendingBindings is true until the constructor's
     * invalidateAll narrows the flags to 0x4.
     */
    public long mDirtyFlags = -1L;
    public final TextView mboundView2;

    public UserProfileDialogBindingImpl(View root) {
        // Slot 0 is the root LinearLayout; 1 to 3 are found by id.
        this(root, ViewDataBinding.mapBindings(root, 4, sViewsWithIds));
    }

    private UserProfileDialogBindingImpl(View root, Object[] bindings) {
        super(root, (ImageView) bindings[1], (TextView) bindings[3]);
        ((LinearLayout) bindings[0]).setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // 0x4 alone is enough, since the 0x5 test in executeBindings covers both a full rebind
            // and a nick change.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void setNick(UserProfile Nick) {
        this.mNick = Nick;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public final void setParam(UserProfile Param) {
        this.mParam = Param;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // No observable fields are registered, so a field change never marks anything dirty.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a setter that runs meanwhile sets its bit
        // again, so it gets a later rebind and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserProfile nick = mNick;
        // For example, setParam alone leaves 0x2, and 0x2 & 0x5 is 0, so the text is untouched;
        // setNick gives 0x1, which matches.
        if ((dirtyFlags & 0x5L) != 0) {
            // With no profile the nick line is emptied.
            TextViewBindingAdapter.setText(this.mboundView2, nick != null ? nick.nick : null);
        }
    }
}
