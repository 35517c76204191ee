/*
 * Implements the online log binding with no variables of its own. Its only dirty state is the
 * single bit set by invalidateAll, and each binding pass clears it and then runs the bindings of
 * whichever chat stubs have been inflated.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.LogTabLayout;

public final class LogViewOnlineBindingImpl extends LogViewOnlineBinding {
    /**
     * Maps the tab layout id and the two stub ids to indices 1 to 3.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // Included chat layouts are rebound along with this one
        ViewDataBinding chatBinding = this.chat.getBinding();
        // getBinding stays null until the stub is inflated, so a chat that was never shown is
        // skipped.
        if (chatBinding != null) {
            chatBinding.executeBindingsInternal();
        }
        ViewDataBinding clanChatBinding = this.clanChat.getBinding();
        if (clanChatBinding != null) {
            clanChatBinding.executeBindingsInternal();
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Reports only this binding's own bit; pending work in the stub bindings is not
            // counted.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.tab_layout, 1);
        sViewsWithIds.put(R.id.chat, 2);
        sViewsWithIds.put(R.id.clan_chat, 3);
    }

    public LogViewOnlineBindingImpl(View root, ViewStubProxy chat, ViewStubProxy clanChat, LogTabLayout tabLayout) {
        super(root, chat, clanChat, tabLayout);
    }
}
