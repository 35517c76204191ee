/*
 * Styles the two tabs of the tackle-improvement popup from the active tab id. The active tab gets
 * the tab_active drawable with grey text, and the other gets the tab drawable with white text.
 * setActiveTab stores the id, ORs bit 0x1 into mDirtyFlags and requests a rebind, while
 * invalidateAll sets 0x2. The constructor sets no flags, so the tabs keep their layout styling
 * until setActiveTab or invalidateAll runs.
 */
package com.lorriza.truefishing.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.appcompat.content.res.AppCompatResources;

import com.lorriza.truefishing.R;

public final class ImproveTacklePopupBindingImpl extends ImproveTacklePopupBinding  {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views found by id, including the list and the cancel view, map to slots 3 to 9; the
        // constructor below receives its views directly.
        sViewsWithIds.put(R.id.tabs, 3);
        sViewsWithIds.put(R.id.lv, 4);
        sViewsWithIds.put(R.id.sv1, 5);
        sViewsWithIds.put(R.id.sv2, 6);
        sViewsWithIds.put(R.id.sg1, 7);
        sViewsWithIds.put(R.id.sg2, 8);
        sViewsWithIds.put(R.id.cancel, 9);
    }

    public ImproveTacklePopupBindingImpl(View view, ListView lv, TextView tab1, TextView tab2) {
        super(view, lv, tab1, tab2);
    }
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock keeps any bit set during this pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int activeTab = mActiveTab;
        int ActiveTabTab1 = 0;

        Drawable tab1TabActiveTab = null;
        Drawable tab2TabActiveTab = null;
        // The boolean locals tab1 and tab2 shadow the view fields, so the code below reaches the
        // views through this.tab1 and this.tab2; without this. those calls would be made on a
        // boolean and would not compile.
        boolean tab2 = false;
        int ActiveTabTab2 = 0;
        boolean tab1 = false;

        // activeTab is compared with the view ids. R.id.tab1 makes tab1 active and tab2 inactive,
        // and a value that matches neither, such as the initial 0, makes both inactive.
        if ((dirtyFlags & 0x3L) != 0) {


                // read activeTab == @id/tab1
                tab1 = activeTab == R.id.tab1;
                // read activeTab == @id/tab2
                tab2 = activeTab == R.id.tab2;

            // These branch bits record which side of each comparison was taken; the colours and
            // drawables below come from the booleans directly.
            if((dirtyFlags & 0x3L) != 0) {
                if(tab1) {
                        dirtyFlags |= 0x220L;
                }
                else {
                        dirtyFlags |= 0x110L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(tab2) {
                        dirtyFlags |= 0x88L;
                }
                else {
                        dirtyFlags |= 0x44L;
                }
            }


                if (tab1) {
                    // read activeTab == @id/tab1 ? @color/grey : @color/white
                    ActiveTabTab1 = ViewDataBinding.getColorFromResource(this.tab1, R.color.grey);
                    // read activeTab == @id/tab1 ? @drawable/tab_active : @drawable/tab
                    tab1TabActiveTab = AppCompatResources.getDrawable(this.tab1.getContext(), R.drawable.tab_active);
                } else {
                    ActiveTabTab1 = ViewDataBinding.getColorFromResource(this.tab1, R.color.white);
                    tab1TabActiveTab = AppCompatResources.getDrawable(this.tab1.getContext(), R.drawable.tab);
                }
                if (tab2) {
                    // read activeTab == @id/tab2 ? @color/grey : @color/white
                    ActiveTabTab2 = ViewDataBinding.getColorFromResource(this.tab2, R.color.grey);
                    // read activeTab == @id/tab2 ? @drawable/tab_active : @drawable/tab
                    tab2TabActiveTab = AppCompatResources.getDrawable(this.tab2.getContext(), R.drawable.tab_active);
                } else {
                    ActiveTabTab2 = ViewDataBinding.getColorFromResource(this.tab2, R.color.white);
                    tab2TabActiveTab = AppCompatResources.getDrawable(this.tab2.getContext(), R.drawable.tab);
                }
        }
        // Both tabs are rewritten together on every pass that passes the gate, background first
        // and then text colour.
        if ((dirtyFlags & 0x3L) != 0) {

            this.tab1.setBackground(tab1TabActiveTab);
            this.tab1.setTextColor(ActiveTabTab1);
            this.tab2.setBackground(tab2TabActiveTab);
            this.tab2.setTextColor(ActiveTabTab2);
        }
    }
    // dirty flag: 0x1 activeTab, 0x2 everything
    public long mDirtyFlags;
    /**
     * @return true if the binding had any pending updates that needed to be executed.
     */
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
    public final void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, which passes the 0x3 gate, so both tabs are
                // restyled.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Always false: no fields are observed, so only setActiveTab or invalidateAll brings a
        // change to the tabs.
        return false;
    }

    @Override
    public final void setActiveTab(int ActiveTab) {
        this.mActiveTab = ActiveTab;
        synchronized(this) {
            // ORed in under the lock so that it joins a pending 0x2 instead of replacing it.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
}
