/*
 * Sets the backgrounds of the bronze, gold and silver tabs from mSelectedTab and sets the
 * RecyclerView's fixed-size flag. mDirtyFlags uses bit 0x1 for the selected tab and 0x2 for a full
 * rebind. executeBindings takes and clears the flags under the lock and then handles only the
 * groups those bits select.
 */
package com.lorriza.truefishing.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.content.res.AppCompatResources;

import com.lorriza.truefishing.R;

public final class CollectionsBindingImpl extends CollectionsBinding  {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // R.id.tabs is mapped to slot 5; the constructor below receives its views directly.
        sViewsWithIds.put(R.id.tabs, 5);
    }

    /**
     * mDirtyFlags starts at 0 and this constructor invalidates everything, so the first pass binds
     * all values.
     */
    public CollectionsBindingImpl(View view, LinearLayout ll, RecyclerView rv, TextView tabBronze, TextView tabGold,
            TextView tabSilver) {
        super(view, ll, rv, tabBronze, tabGold, tabSilver);
        invalidateAll();
    }
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock keeps any bit set during this pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean selectedTabBronze = false;
        // Read straight from the field when binding, so the backgrounds reflect whatever
        // mSelectedTab holds at that moment.
        java.lang.String selectedTab = mSelectedTab;
        boolean selectedTabGold = false;
        Drawable tabSilverTabActiveTab = null;
        boolean selectedTabSilver = false;
        Drawable tabBronzeSelectedTabJavaLangBronzeTabActiveTab = null;
        Drawable tabGoldSelectedTabJavaLangGoldTabActiveTab = null;

        // Recomputed on bit 0x1 or 0x2. String.equals is exact and case-sensitive, so "Gold" or a
        // null selectedTab matches no tab and all three get the plain tab drawable.
        if ((dirtyFlags & 0x3L) != 0) {


            if (selectedTab != null) {
                // read selectedTab.equals("bronze")
                selectedTabBronze = selectedTab.equals("bronze");
                // read selectedTab.equals("gold")
                selectedTabGold = selectedTab.equals("gold");
                // read selectedTab.equals("silver")
                selectedTabSilver = selectedTab.equals("silver");
            }
            // These branch bits record which side of each comparison was taken; the drawables
            // below are chosen from the booleans directly.
            if((dirtyFlags & 0x3L) != 0) {
                if(selectedTabBronze) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(selectedTabGold) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(selectedTabSilver) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


            // read selectedTab.equals("bronze") ? @drawable/tab_active : @drawable/tab
            tabBronzeSelectedTabJavaLangBronzeTabActiveTab = selectedTabBronze ? AppCompatResources.getDrawable(tabBronze.getContext(), R.drawable.tab_active) : AppCompatResources.getDrawable(tabBronze.getContext(), R.drawable.tab);
            // read selectedTab.equals("gold") ? @drawable/tab_active : @drawable/tab
            tabGoldSelectedTabJavaLangGoldTabActiveTab = selectedTabGold ? AppCompatResources.getDrawable(tabGold.getContext(), R.drawable.tab_active) : AppCompatResources.getDrawable(tabGold.getContext(), R.drawable.tab);
            // read selectedTab.equals("silver") ? @drawable/tab_active : @drawable/tab
            tabSilverTabActiveTab = selectedTabSilver ? AppCompatResources.getDrawable(tabSilver.getContext(), R.drawable.tab_active) : AppCompatResources.getDrawable(tabSilver.getContext(), R.drawable.tab);
        }
        // Only a full rebind (bit 0x2) reaches this, so setHasFixedSize(true) is applied on
        // invalidateAll and not when only the tab changes.
        if ((dirtyFlags & 0x2L) != 0) {

            this.rv.setHasFixedSize(true);
        }
        // Example: selectedTab "silver" gives tabSilver the tab_active drawable and gives bronze
        // and gold the tab drawable.
        if ((dirtyFlags & 0x3L) != 0) {

            tabBronze.setBackground(tabBronzeSelectedTabJavaLangBronzeTabActiveTab);
            tabGold.setBackground(tabGoldSelectedTabJavaLangGoldTabActiveTab);
            tabSilver.setBackground(tabSilverTabActiveTab);
        }
    }
    // dirty flag: 0x1 selectedTab, 0x2 everything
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
                // 0x2 passes both the 0x3 gate and the 0x2-only gate, so every step runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Always false: no fields are observed, so the views change only through passes triggered
        // by invalidateAll or by bits that are already set.
        return false;
    }
}
