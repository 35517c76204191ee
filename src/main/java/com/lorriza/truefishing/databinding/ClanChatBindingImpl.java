/*
 * Concrete clan chat binding that takes its five views ready-made from the caller and binds no
 * data. Its dirty flag only tracks whether a rebind was requested.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.ChatScrollView;

public final class ClanChatBindingImpl extends ClanChatBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    static {
        // Maps the four chat view ids to slots 1–4.
        sViewsWithIds.put(R.id.clan_chat_sv, 1);
        sViewsWithIds.put(R.id.clan_chat_text, 2);
        sViewsWithIds.put(R.id.clan_chat_input, 3);
        sViewsWithIds.put(R.id.clan_send, 4);
    }

    public ClanChatBindingImpl(View root, EditText editText, ChatScrollView chatScrollView, AppCompatTextView appCompatTextView, ImageButton imageButton, LinearLayout linearLayout) {
        // This constructor neither clears view tags nor calls invalidateAll, so it schedules no
        // first pass itself.
        super(root, editText, chatScrollView, appCompatTextView, imageButton, linearLayout);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void executeBindings() {
        // With no expressions to evaluate, a pass only clears the flag that invalidateAll set,
        // which makes hasPendingBindings return false again.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
