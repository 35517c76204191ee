/*
 * Base binding for the inventory layout. It holds eight category tab icons, a list with its
 * loading bar and search field, two slot containers and two text tabs, all fixed at construction.
 * Five bound values live in fields that plain getters read: the active tab index, the selected tab
 * name, two slot items and a wide flag. Their setters are abstract, so any view updates for them
 * happen in the concrete binding. bind attaches to a view that is already inflated instead of
 * inflating a new one.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.InventoryItem;
import com.lorriza.truefishing.widget.TabImageView;

public abstract class InventoryBinding extends ViewDataBinding {
    public final TabImageView iconBait;
    public final TabImageView iconHook;
    public final TabImageView iconLine;
    public final TabImageView iconMisc;
    public final TabImageView iconPrikorm;
    public final TabImageView iconReel;
    public final TabImageView iconRod;
    public final TabImageView iconSadok;
    public int mActiveTab;
    public String mSelectedTab;
    public InventoryItem mSlot1;
    public InventoryItem mSlot2;
    public boolean mWide;
    public final LinearLayout ll;
    public final ProgressBar loading;
    public final ListView lv;
    public final EditText search;
    public final RelativeLayout searchview;
    public final RelativeLayout slot1Rl;
    public final RelativeLayout slot2Rl;
    public final TextView tab1;
    public final TextView tab2;

    public InventoryBinding(View root, TabImageView iconBait, TabImageView iconHook
        , TabImageView iconLine
        , TabImageView iconMisc
        , TabImageView iconPrikorm
        , TabImageView iconReel
        , TabImageView iconRod
        , TabImageView iconSadok
        , LinearLayout ll, ProgressBar loading, ListView lv, EditText search, RelativeLayout searchview
        , RelativeLayout slot1Rl
        , RelativeLayout slot2Rl
        , TextView tab1, TextView tab2) {
        // No observable fields are tracked here (count 0), so bound values reach the views only
        // through the setters.
        super(root, 0, null);
        this.iconBait = iconBait;
        this.iconHook = iconHook;
        this.iconLine = iconLine;
        this.iconMisc = iconMisc;
        this.iconPrikorm = iconPrikorm;
        this.iconReel = iconReel;
        this.iconRod = iconRod;
        this.iconSadok = iconSadok;
        this.ll = ll;
        this.loading = loading;
        this.lv = lv;
        this.search = search;
        this.searchview = searchview;
        this.slot1Rl = slot1Rl;
        this.slot2Rl = slot2Rl;
        this.tab1 = tab1;
        this.tab2 = tab2;
    }
    public abstract void setActiveTab(int ActiveTab);
    public abstract void setSelectedTab(String SelectedTab);
    public abstract void setSlot1(InventoryItem Slot1);
    public abstract void setSlot2(InventoryItem Slot2);
    public abstract void setWide(boolean Wide);

    public int getActiveTab() {
        return mActiveTab;
    }

    public String getSelectedTab() {
        return mSelectedTab;
    }

    public InventoryItem getSlot1() {
        return mSlot1;
    }

    public InventoryItem getSlot2() {
        return mSlot2;
    }

    public boolean getWide() {
        return mWide;
    }

    public static InventoryBinding bind(View view) {
        // Gets the binding for a view already inflated from the inventory layout, using the
        // default binding component. The result is cast down to this type.
        return (InventoryBinding) ViewDataBinding.bind(DataBindingUtil.sDefaultComponent, view, R.layout.inventory);
    }
}
