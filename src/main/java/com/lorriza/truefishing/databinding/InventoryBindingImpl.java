/*
 * Binds the inventory screen's state to its views: a selected tab name, an active sub-tab number
 * and two InventoryItem slots. Each setter stores its value, sets one bit in mDirtyFlags and
 * requests a rebind. executeBindings then takes and clears those bits and recomputes only the view
 * values whose inputs changed. Those values are icon checked states, visibility of the slots row
 * and the second tab, tab backgrounds and colors, and each slot's name, property text and state
 * text and color. The constructor calls invalidateAll, so the first pass sets every view.
 */
package com.lorriza.truefishing.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.Zipper;
import com.lorriza.truefishing.widget.InventoryItemAdapter;

/**
 * Fields such as iconBait, tab1, ll and mSelectedTab are inherited from InventoryBinding; this
 * class fills them from the mapped view array.
 */
public final class InventoryBindingImpl extends InventoryBinding {

    /**
     * Views that carry an id but no binding expression, mapped to their index in the 27-entry
     * array that mapBindings fills; indices 18 to 26 sit above the 0 to 17 used by bound views.
     */
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.searchview, 18);
        sViewsWithIds.put(R.id.search_back, 19);
        sViewsWithIds.put(R.id.search, 20);
        sViewsWithIds.put(R.id.lv, 21);
        sViewsWithIds.put(R.id.loading, 22);
        sViewsWithIds.put(R.id.slot1_rl, 23);
        sViewsWithIds.put(R.id.first_item, 24);
        sViewsWithIds.put(R.id.slot2_rl, 25);
        sViewsWithIds.put(R.id.second_item, 26);
    }

    /**
     * Pending-change bits: 0x2 selectedTab, 0x4 activeTab, 0x8 slot2, 0x10 slot1, 0x20 everything.
     * Read and written only under synchronized(this); the -1 start value is replaced by 0x20 in
     * the constructor.
     */
    public long mDirtyFlags = -1L;
    /**
     * Bound views reached only by index: 11 is the slots row, 12 to 14 show slot1's name, property
     * and state, and 15 to 17 show slot2's.
     */
    public final android.widget.LinearLayout mboundView11;
    public final android.widget.TextView mboundView12;
    public final android.widget.TextView mboundView13;
    public final android.widget.TextView mboundView14;
    public final android.widget.TextView mboundView15;
    public final android.widget.TextView mboundView16;
    public final android.widget.TextView mboundView17;

    public InventoryBindingImpl(android.view.View view) {
        this(view, mapBindings(view, 27, sViewsWithIds));
    }
    private InventoryBindingImpl(android.view.View view, Object[] bindings) {
        // Each cast takes a fixed array index, so the order here must match the indices
        // mapBindings assigns from the layout and sViewsWithIds.
        super(view,
            (com.lorriza.truefishing.widget.TabImageView) bindings[5],
            (com.lorriza.truefishing.widget.TabImageView) bindings[4],
            (com.lorriza.truefishing.widget.TabImageView) bindings[3],
            (com.lorriza.truefishing.widget.TabImageView) bindings[8],
            (com.lorriza.truefishing.widget.TabImageView) bindings[6],
            (com.lorriza.truefishing.widget.TabImageView) bindings[2],
            (com.lorriza.truefishing.widget.TabImageView) bindings[1],
            (com.lorriza.truefishing.widget.TabImageView) bindings[7],
            (android.widget.LinearLayout) bindings[0],
            (android.widget.ProgressBar) bindings[22],
            (android.widget.ListView) bindings[21],
            (android.widget.EditText) bindings[20],
            (android.widget.RelativeLayout) bindings[18],
            (android.widget.RelativeLayout) bindings[23],
            (android.widget.RelativeLayout) bindings[25],
            (android.widget.TextView) bindings[9],
            (android.widget.TextView) bindings[10]
            );
        // Clearing the tags that mapBindings used to locate each bound view leaves the views' tags
        // free.
        this.iconBait.setTag(null);
        this.iconHook.setTag(null);
        this.iconLine.setTag(null);
        this.iconMisc.setTag(null);
        this.iconPrikorm.setTag(null);
        this.iconReel.setTag(null);
        this.iconRod.setTag(null);
        this.iconSadok.setTag(null);
        this.ll.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.tab1.setTag(null);
        this.tab2.setTag(null);
        // Tags the root with this binding before the first pass is scheduled.
        setRootTag(view);
        // Marks all inputs dirty so the first executeBindings sets every bound view, even those
        // whose variables are never set.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: 0x20 alone already selects every block in
                // executeBindings, since each mask includes it.
                mDirtyFlags = 0x20L;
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
    public final void setSelectedTab(String SelectedTab) {
        this.mSelectedTab = SelectedTab;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public final void setSlot2(com.lorriza.truefishing.inventory.InventoryItem Slot2) {
        this.mSlot2 = Slot2;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public final void setActiveTab(int ActiveTab) {
        this.mActiveTab = ActiveTab;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public final void setWide(boolean Wide) {
        this.mWide = Wide;
    }
    @Override
    public final void setSlot1(com.lorriza.truefishing.inventory.InventoryItem Slot1) {
        this.mSlot1 = Slot1;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step; a setter called during this pass sets
        // fresh bits and gets its own later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String selectedTab = mSelectedTab;
        int activeTab = mActiveTab;
        com.lorriza.truefishing.inventory.InventoryItem slot2 = mSlot2;
        com.lorriza.truefishing.inventory.InventoryItem slot1 = mSlot1;
        boolean les = false;
        boolean startsWithUd = false;
        boolean misc = false;
        boolean cat = false;
        boolean cruk = false;
        boolean nazh = false;
        boolean sadok = false;
        boolean prikorm = false;
        boolean hookChecked = false;
        int slotsVisibility = 0;
        int tab2Visibility = 0;
        boolean activeTabEqualsInt1 = false;
        boolean activeTabEqualsInt2 = false;
        Drawable tab1Background = null;
        Drawable tab2Background = null;
        int tab1TextColor = 0;
        int tab2TextColor = 0;
        boolean slot2Null = false;
        String slot2ItemName = null;
        String slot2ItemState = null;
        int slot2StateColor = 0;
        String slot2PropString = null;
        boolean slot1Null = false;
        String slot1ItemName = null;
        String slot1ItemState = null;
        int slot1StateColor = 0;
        String slot1PropString = null;

        // Mask 0x22: selectedTab changed or full invalidation. With a null selectedTab every tab
        // flag stays false.
        if ((dirtyFlags & 0x22L) != 0) {



                if (selectedTab != null) {
                    // read selectedTab.equals("les")
                    les = selectedTab.equals("les");
                    // read selectedTab.startsWith("ud")
                    startsWithUd = selectedTab.startsWith("ud");
                    // read misc
                    misc = selectedTab.equals("misc");
                    // read cat
                    cat = selectedTab.equals("cat");
                    // read cruk
                    cruk = selectedTab.equals("cruk");
                    // read nazh
                    nazh = selectedTab.equals("nazh");
                    // read sadok
                    sadok = selectedTab.equals("sadok");
                    // read prikorm
                    prikorm = selectedTab.equals("prikorm");
                }
            // Derived bit 0x40 (not cruk) later enables the "spin" test for the hook icon; 0x80
            // marks the cruk case.
            if((dirtyFlags & 0x22L) != 0) {
                if(cruk) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // read Arrays.asList(ActInventory.HIDE_SLOTS).contains(selectedTab) ? View.GONE : View.VISIBLE
                slotsVisibility = java.util.Arrays.asList(ActInventory.HIDE_SLOTS).contains(selectedTab) ? View.GONE : View.VISIBLE;
                // read Arrays.asList(ActInventory.NEED_TABS).contains(selectedTab) ? View.VISIBLE : View.GONE
                tab2Visibility = java.util.Arrays.asList(ActInventory.NEED_TABS).contains(selectedTab) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x24L) != 0) {



                // read activeTab == 1
                activeTabEqualsInt1 = (activeTab) == (1);
                // read activeTab == 2
                activeTabEqualsInt2 = (activeTab) == (2);
            if((dirtyFlags & 0x24L) != 0) {
                if(activeTabEqualsInt1) {
                        dirtyFlags |= 0x8200L;
                }
                else {
                        dirtyFlags |= 0x4100L;
                }
            }
            if((dirtyFlags & 0x24L) != 0) {
                if(activeTabEqualsInt2) {
                        dirtyFlags |= 0x2800L;
                }
                else {
                        dirtyFlags |= 0x1400L;
                }
            }
            // read activeTabEqualsInt1?@drawable/tab_active:@drawable/tab
            tab1Background = AppCompatResources.getDrawable(tab1.getContext(), activeTabEqualsInt1 ? R.drawable.tab_active : R.drawable.tab);
            // For activeTab 1: tab1 gets tab_active with grey text, and tab2 gets tab with white
            // text. Any value other than 1 or 2, such as 0, leaves both tabs in the plain style.
            tab1TextColor = getColorFromResource(tab1, activeTabEqualsInt1 ? R.color.grey : R.color.white);
            // read activeTabEqualsInt2?@drawable/tab_active:@drawable/tab
            tab2Background = AppCompatResources.getDrawable(tab2.getContext(), activeTabEqualsInt2 ? R.drawable.tab_active : R.drawable.tab);
            tab2TextColor = getColorFromResource(tab2, activeTabEqualsInt2 ? R.color.grey : R.color.white);
        }
        if ((dirtyFlags & 0x28L) != 0) {



                // Mask 0x28: slot2 changed or full invalidation. The name and state helpers
                // receive slot2 even when it is null.
                slot2ItemName = ActInventory.getItemName(slot2, mRoot.getContext());
                // read Slot2 == null
                slot2Null = (slot2) == (null);
                slot2ItemState = Zipper.getItemState(mRoot.getContext(), slot2);
            if((dirtyFlags & 0x28L) != 0) {
                if(slot2Null) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
                // read Slot2.sost
                double slot2Sost = slot2 != null ? slot2.sost : 0.0;
                slot2StateColor = InventoryItemAdapter.getStateColor(mRoot.getContext(), slot2Sost);
        }
        if ((dirtyFlags & 0x30L) != 0) {



                slot1ItemName = ActInventory.getItemName(slot1, mRoot.getContext());
                slot1ItemState = Zipper.getItemState(mRoot.getContext(), slot1);
                // read Slot1 == null
                slot1Null = (slot1) == (null);
            if((dirtyFlags & 0x30L) != 0) {
                if(slot1Null) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
                // read Slot1.sost
                double slot1Sost = slot1 != null ? slot1.sost : 0.0;
                slot1StateColor = InventoryItemAdapter.getStateColor(mRoot.getContext(), slot1Sost);
        }
        // Bit 0x10000 is set only when slot2 is non-null, so the property string is built only for
        // a present item.
        if ((dirtyFlags & 0x10000L) != 0) {
            int prop = 0;
            String propAdd = null;
            if (slot2 != null) {
                prop = slot2.prop;
                propAdd = slot2.prop_add;
            }
            // Int-to-string concatenation: prop 5 with prop_add "kg" gives "5kg".
            slot2PropString = prop + propAdd;
        }
        if ((dirtyFlags & 0x40000L) != 0) {
            int prop = 0;
            String propAdd = null;
            if (slot1 != null) {
                prop = slot1.prop;
                propAdd = slot1.prop_add;
            }
            slot1PropString = prop + propAdd;
        }
        // read cruk ? true : selectedTab.equals("spin")
        if ((dirtyFlags & 0x40L) != 0 && selectedTab != null) {
            hookChecked = selectedTab.equals("spin");
        }
        if ((dirtyFlags & 0x22L) != 0) {
            if (cruk) {
                hookChecked = true;
            }
        } else {
            // Without 0x22 the value is unused, since setChecked below runs only under that mask.
            hookChecked = false;
        }
        // read Slot2Null?"":slot2PropString
        String slot2PropText = null;
        if ((dirtyFlags & 0x28L) != 0) {
            // An empty slot shows an empty property text instead of a built string, which stays
            // null in that case.
            slot2PropText = slot2Null ? "" : slot2PropString;
        }
        // read Slot1Null?"":slot1PropString
        String slot1PropText = null;
        if ((dirtyFlags & 0x30L) != 0) {
            slot1PropText = slot1Null ? "" : slot1PropString;
        }
        // Views are written only for the inputs that changed in this pass. Each block reuses the
        // values computed above under the same mask.
        if ((dirtyFlags & 0x22L) != 0) {
            iconBait.setChecked(nazh);
            iconHook.setChecked(hookChecked);
            iconLine.setChecked(les);
            iconMisc.setChecked(misc);
            iconPrikorm.setChecked(prikorm);
            iconReel.setChecked(cat);
            iconRod.setChecked(startsWithUd);
            iconSadok.setChecked(sadok);
            this.mboundView11.setVisibility(slotsVisibility);
            this.tab2.setVisibility(tab2Visibility);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // TextViewBindingAdapter.setText skips the update when the text is unchanged.
            TextViewBindingAdapter.setText(this.mboundView12, slot1ItemName);
            TextViewBindingAdapter.setText(this.mboundView13, slot1PropText);
            TextViewBindingAdapter.setText(this.mboundView14, slot1ItemState);
            this.mboundView14.setTextColor(slot1StateColor);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView15, slot2ItemName);
            TextViewBindingAdapter.setText(this.mboundView16, slot2PropText);
            TextViewBindingAdapter.setText(this.mboundView17, slot2ItemState);
            this.mboundView17.setTextColor(slot2StateColor);
        }
        // Both tabs are restyled together because activeTab decides which one of them, or neither,
        // looks active.
        if ((dirtyFlags & 0x24L) != 0) {
            tab1.setBackground(tab1Background);
            tab1.setTextColor(tab1TextColor);
            tab2.setBackground(tab2Background);
            tab2.setTextColor(tab2TextColor);
        }
    }
}
