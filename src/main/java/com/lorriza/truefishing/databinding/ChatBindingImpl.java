/*
 * Binding for the chat layout, which has no bound expressions. Its root LinearLayout and the four
 * views with IDs are found once and passed to the base class. executeBindings only clears the
 * dirty bits, so a rebind never changes any view.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;

public final class ChatBindingImpl extends ChatBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chat_sv, 1);
        sViewsWithIds.put(R.id.chat_text, 2);
        sViewsWithIds.put(R.id.chat_input, 3);
        sViewsWithIds.put(R.id.send, 4);
    }
    public long mDirtyFlags;

    public ChatBindingImpl(View root) {
        // Five slots: the root sits at index 0, and the four ID'd views sit at the indices listed
        // in sViewsWithIds.
        this(root, ViewDataBinding.mapBindings(root, 5, sViewsWithIds));
    }
    private ChatBindingImpl(View root, Object[] bindings) {
        super(root, (EditText) bindings[3], (TextView) bindings[2], (ImageButton) bindings[4], (LinearLayout) bindings[0]);
        // The value -1 marks everything dirty until invalidateAll replaces it with the single bit
        // 0x1.
        this.mDirtyFlags = -1L;
        this.tab2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so clearing the bits is the whole pass, and afterwards
            // hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
}
