/*
 * Drives the landscape inventory screen's bound views from five variables: the wide flag, the
 * selected tab string, the active tab number and two inventory slot items. Each setter stores its
 * value, marks a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears
 * those bits in one locked step and recomputes only the groups of views whose bits are set.
 * Category icons and the slot panel's visibility follow the selected tab, the two tab headers
 * follow the active tab, and each slot's name, properties and state texts follow its item. Bit 32
 * is part of every group mask, so invalidateAll refreshes every view.
 */
package com.lorriza.truefishing.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.Zipper;
import com.lorriza.truefishing.widget.InventoryItemAdapter;
import com.lorriza.truefishing.inventory.InventoryItem;
import com.lorriza.truefishing.widget.TabImageView;
import com.lorriza.truefishing.widget.TackleTextView;

public final class InventoryBindingLandImpl extends InventoryBinding {
    /**
     * Maps the layout ids of views that have no binding expression to their indices, 20 to 29, in
     * the array that mapBindings fills; the lower indices hold the tagged views that do carry
     * expressions.
     */
    public static final SparseIntArray sViewsWithIds;
    // Low bits: 1 wide, 2 selectedTab, 4 activeTab, 8 slot2, 16 slot1, 32 rebind all.
    public long mDirtyFlags;
    /**
     * The number in each mboundView name is the view's index in the mapped array: views 5 to 7
     * show slot 1 and views 9 to 11 show slot 2.
     */
    public final LinearLayout mboundView1;
    public final TextView mboundView10;
    public final TextView mboundView11;
    public final TackleTextView mboundView4;
    public final TextView mboundView5;
    public final TextView mboundView6;
    public final TextView mboundView7;
    public final TackleTextView mboundView8;
    public final TextView mboundView9;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.searchview, 20);
        sViewsWithIds.put(R.id.search_back, 21);
        sViewsWithIds.put(R.id.search, 22);
        sViewsWithIds.put(R.id.lv, 23);
        sViewsWithIds.put(R.id.loading, 24);
        sViewsWithIds.put(R.id.slots, 25);
        sViewsWithIds.put(R.id.slot1_rl, 26);
        sViewsWithIds.put(R.id.first_item, 27);
        sViewsWithIds.put(R.id.slot2_rl, 28);
        sViewsWithIds.put(R.id.second_item, 29);
    }

    public InventoryBindingLandImpl(View root) {
        // The count of 30 must cover the highest index used, 29 in sViewsWithIds.
        this(root, ViewDataBinding.mapBindings(root, 30, sViewsWithIds));
    }

    private InventoryBindingLandImpl(View root, Object[] bindings) {
        // Passes the mapped views to the base binding by index and type; indices 20 to 28 come
        // from sViewsWithIds and the rest are views tagged in the layout.
        super(root, (TabImageView) bindings[16], (TabImageView) bindings[15], (TabImageView) bindings[14], (TabImageView) bindings[19], (TabImageView) bindings[17], (TabImageView) bindings[13], (TabImageView) bindings[12], (TabImageView) bindings[18], (LinearLayout) bindings[0], (ProgressBar) bindings[24], (ListView) bindings[23], (EditText) bindings[22], (RelativeLayout) bindings[20], (RelativeLayout) bindings[26], (RelativeLayout) bindings[28], (TextView) bindings[2], (TextView) bindings[3]);
        // Marks everything dirty until invalidateAll below replaces the value with the single bit
        // 32.
        this.mDirtyFlags = -1;
        // mapBindings found these views by their tags, and the tags are cleared once the
        // references are held.
        this.iconBait.setTag(null);
        this.iconHook.setTag(null);
        this.iconLine.setTag(null);
        this.iconMisc.setTag(null);
        this.iconPrikorm.setTag(null);
        this.iconReel.setTag(null);
        this.iconRod.setTag(null);
        this.iconSadok.setTag(null);
        this.ll.setTag(null);
        LinearLayout linearLayout = (LinearLayout) bindings[1];
        this.mboundView1 = linearLayout;
        linearLayout.setTag(null);
        TextView textView = (TextView) bindings[10];
        this.mboundView10 = textView;
        textView.setTag(null);
        TextView textView2 = (TextView) bindings[11];
        this.mboundView11 = textView2;
        textView2.setTag(null);
        TackleTextView tackleTextView = (TackleTextView) bindings[4];
        this.mboundView4 = tackleTextView;
        tackleTextView.setTag(null);
        TextView textView3 = (TextView) bindings[5];
        this.mboundView5 = textView3;
        textView3.setTag(null);
        TextView textView4 = (TextView) bindings[6];
        this.mboundView6 = textView4;
        textView4.setTag(null);
        TextView textView5 = (TextView) bindings[7];
        this.mboundView7 = textView5;
        textView5.setTag(null);
        TackleTextView tackleTextView2 = (TackleTextView) bindings[8];
        this.mboundView8 = tackleTextView2;
        tackleTextView2.setTag(null);
        TextView textView6 = (TextView) bindings[9];
        this.mboundView9 = textView6;
        textView6.setTag(null);
        this.tab1.setTag(null);
        this.tab2.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first full bind; no view shows bound data before it runs.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial full-rebind bit 32, means executeBindings still
            // has work to do.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 32 alone already selects every group and
            // earlier bits add nothing.
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void setActiveTab(int Value) {
        // Each setter stores the field before setting its dirty bit under the lock, then reports
        // the change with its property id and schedules a rebind, so a pass that sees the bit also
        // sees the new value.
        this.mActiveTab = Value;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void setSelectedTab(String Value) {
        this.mSelectedTab = Value;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(26);
        requestRebind();
    }

    @Override
    public final void setSlot1(InventoryItem Value) {
        this.mSlot1 = Value;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(28);
        requestRebind();
    }

    @Override
    public final void setSlot2(InventoryItem Value) {
        this.mSlot2 = Value;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(29);
        requestRebind();
    }

    @Override
    public final void setWide(boolean Value) {
        this.mWide = Value;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(32);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits in one locked step means a setter called while this
            // pass runs sets a fresh bit and gets its own later pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Fields are read after the lock is released, so a value stored in between may already
        // show up in this pass.
        boolean Wide = this.mWide;
        String Selected = this.mSelectedTab;
        int Active = this.mActiveTab;
        InventoryItem Item2 = this.mSlot2;
        InventoryItem Item1 = this.mSlot1;
        boolean line;
        boolean rod;
        boolean misc;
        boolean reel;
        boolean cruk;
        boolean bait;
        boolean sadok;
        boolean prikorm;
        int slotsVisibility;
        // Mask 34 is the selectedTab bit 2 plus the full-rebind bit 32; each later mask pairs one
        // variable bit with 32 the same way: 36 active tab, 40 slot 2, 48 slot 1, 33 wide.
        if ((dirtyFlags & 34) != 0) {
            // A null selection leaves every icon unchecked. The rod icon matches any tab name
            // starting with ud, while the others need an exact match.
            if (Selected != null) {
                line = Selected.equals("les");
                rod = Selected.startsWith("ud");
                misc = Selected.equals("misc");
                reel = Selected.equals("cat");
                cruk = Selected.equals("cruk");
                bait = Selected.equals("nazh");
                sadok = Selected.equals("sadok");
                prikorm = Selected.equals("prikorm");
            } else {
                line = false;
                rod = false;
                misc = false;
                reel = false;
                cruk = false;
                bait = false;
                sadok = false;
                prikorm = false;
            }
            // Records whether the selected tab is cruk, so the hook check below knows whether to
            // test for spin.
            if ((dirtyFlags & 34) != 0) {
                if (cruk) {
                    dirtyFlags |= 128;
                } else {
                    dirtyFlags |= 64;
                }
            }
            // The slot panel is shown only when the selected tab is listed in
            // ActInventory.NEED_TABS and is GONE otherwise.
            slotsVisibility = java.util.Arrays.asList(ActInventory.NEED_TABS).contains(Selected) ? View.VISIBLE : View.GONE;
        } else {
            line = false;
            rod = false;
            misc = false;
            reel = false;
            cruk = false;
            bait = false;
            sadok = false;
            prikorm = false;
            slotsVisibility = 0;
        }
        Drawable TabDrawable1;
        int RGB1;
        Drawable TabDrawable2;
        int RGB2;
        // Tab n is active when Active equals n and gets the tab_active drawable with grey text,
        // otherwise the plain tab drawable with white text; for example Active 2 gives tab1 plain
        // and white and tab2 active and grey, while any value other than 1 or 2 leaves both plain.
        if ((dirtyFlags & 36) != 0) {
            boolean tab1Active = Active == 1;
            boolean tab2Active = Active == 2;
            if ((dirtyFlags & 36) != 0) {
                dirtyFlags |= tab1Active ? 33280 : 16640;
            }
            if ((dirtyFlags & 36) != 0) {
                dirtyFlags |= tab2Active ? 10240 : 5120;
            }
            TabDrawable1 = AppCompatResources.getDrawable(this.tab1.getContext(), tab1Active ? R.drawable.tab_active : R.drawable.tab);
            RGB1 = ViewDataBinding.getColorFromResource(this.tab1, tab1Active ? R.color.grey : R.color.white);
            TabDrawable2 = AppCompatResources.getDrawable(this.tab2.getContext(), tab2Active ? R.drawable.tab_active : R.drawable.tab);
            RGB2 = ViewDataBinding.getColorFromResource(this.tab2, tab2Active ? R.color.grey : R.color.white);
        } else {
            TabDrawable1 = null;
            RGB1 = 0;
            TabDrawable2 = null;
            RGB2 = 0;
        }
        String itemName2;
        String itemState2;
        int stateColor2;
        boolean slotsIsEmpty2;
        if ((dirtyFlags & 40) != 0) {
            // The name and state helpers get the item as it is, so they receive null for an empty
            // slot; the state colour gets the item's sost, or 0.0 when the slot is empty.
            Context itemContext = this.mRoot.getContext();
            itemName2 = ActInventory.getItemName(Item2, itemContext);
            slotsIsEmpty2 = Item2 == null;
            itemState2 = Zipper.getItemState(this.mRoot.getContext(), Item2);
            // Bit 65536 marks a filled slot 2 and 131072 an empty one; the properties string below
            // is built only under 65536.
            if ((dirtyFlags & 40) != 0) {
                if (slotsIsEmpty2) {
                    dirtyFlags |= 131072;
                } else {
                    dirtyFlags |= 65536;
                }
            }
            double Value2 = 0.0d;
            if (Item2 != null) {
                Value2 = (double) Item2.sost;
            }
            stateColor2 = InventoryItemAdapter.getStateColor(this.mRoot.getContext(), Value2);
        } else {
            itemName2 = null;
            itemState2 = null;
            stateColor2 = 0;
            slotsIsEmpty2 = false;
        }
        String itemName1;
        String itemState1;
        int stateColor1;
        boolean slotsIsEmpty1;
        // Slot 1 is handled like slot 2, with bit 262144 for a filled slot and 524288 for an empty
        // one.
        if ((dirtyFlags & 48) != 0) {
            Context itemContext2 = this.mRoot.getContext();
            itemName1 = ActInventory.getItemName(Item1, itemContext2);
            itemState1 = Zipper.getItemState(this.mRoot.getContext(), Item1);
            slotsIsEmpty1 = Item1 == null;
            if ((dirtyFlags & 48) != 0) {
                if (slotsIsEmpty1) {
                    dirtyFlags |= 524288;
                } else {
                    dirtyFlags |= 262144;
                }
            }
            double Value1 = 0.0d;
            if (Item1 != null) {
                Value1 = (double) Item1.sost;
            }
            stateColor1 = InventoryItemAdapter.getStateColor(this.mRoot.getContext(), Value1);
        } else {
            itemName1 = null;
            itemState1 = null;
            stateColor1 = 0;
            slotsIsEmpty1 = false;
        }
        String props2;
        if ((dirtyFlags & 65536) != 0) {
            // Joins prop and prop_add into one text; the 65536 bit guarantees Item2 is not null
            // here.
            props2 = (Item2 != null ? Item2.prop : 0) + (Item2 != null ? Item2.prop_add : null);
        } else {
            props2 = null;
        }
        String props1;
        if ((dirtyFlags & 262144) != 0) {
            props1 = (Item1 != null ? Item1.prop : 0) + (Item1 != null ? Item1.prop_add : null);
        } else {
            props1 = null;
        }
        boolean hook = false;
        // Spin is tested only when the selection is not cruk; for cruk, hook is set to true just
        // below, so both tabs check the hook icon.
        if ((dirtyFlags & 64) != 0 && Selected != null) {
            hook = Selected.equals("spin");
        }
        if ((dirtyFlags & 34) != 0) {
            if (cruk) {
                hook = true;
            }
        } else {
            // Without a selection change hook stays false, and the icons are not touched in that
            // pass anyway.
            hook = false;
        }
        // An empty slot 2 shows an empty properties text rather than null.
        if ((dirtyFlags & 40) != 0) {
            if (slotsIsEmpty2) {
                props2 = "";
            }
        } else {
            props2 = null;
        }
        String props1Text;
        if ((dirtyFlags & 48) != 0) {
            props1Text = slotsIsEmpty1 ? "" : props1;
        } else {
            props1Text = null;
        }
        // Views are written only for the groups whose bits were taken, using the values computed
        // above.
        if ((dirtyFlags & 34) != 0) {
            this.iconBait.setChecked(bait);
            this.iconHook.setChecked(hook);
            this.iconLine.setChecked(line);
            this.iconMisc.setChecked(misc);
            this.iconPrikorm.setChecked(prikorm);
            this.iconReel.setChecked(reel);
            this.iconRod.setChecked(rod);
            this.iconSadok.setChecked(sadok);
            this.mboundView1.setVisibility(slotsVisibility);
        }
        if ((dirtyFlags & 40) != 0) {
            // Slot 2 fills views 9, 10 and 11 with its name, properties and state, and the state
            // text is tinted with the colour derived from sost.
            TextViewBindingAdapter.setText(this.mboundView10, props2);
            TextViewBindingAdapter.setText(this.mboundView11, itemState2);
            this.mboundView11.setTextColor(stateColor2);
            TextViewBindingAdapter.setText(this.mboundView9, itemName2);
        }
        // Both TackleTextViews in the slots take the wide flag, and only bit 1 or bit 32 triggers
        // this.
        if ((dirtyFlags & 33) != 0) {
            this.mboundView4.setWide(Wide);
            this.mboundView8.setWide(Wide);
        }
        if ((dirtyFlags & 48) != 0) {
            // Slot 1 fills views 5, 6 and 7 in the same roles as slot 2.
            TextViewBindingAdapter.setText(this.mboundView5, itemName1);
            TextViewBindingAdapter.setText(this.mboundView6, props1Text);
            TextViewBindingAdapter.setText(this.mboundView7, itemState1);
            this.mboundView7.setTextColor(stateColor1);
        }
        if ((dirtyFlags & 36) != 0) {
            this.tab1.setBackground(TabDrawable1);
            this.tab1.setTextColor(RGB1);
            this.tab2.setBackground(TabDrawable2);
            this.tab2.setTextColor(RGB2);
        }
    }
}
