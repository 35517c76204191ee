/*
 * Binds an InventoryItem, a pack count and a unit price to six text views of a buy dialog. Each
 * setter stores its value, sets a dirty bit and requests a rebind. executeBindings then recomputes
 * only the texts whose inputs changed. The bits are 0x1 for item, 0x2 for packs, 0x4 for price and
 * 0x8 for everything, which is set by invalidateAll.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.InventoryItem;

public class BuyDialogImpl extends BuyDialog {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The img and np views get binding slots 7 and 8, after the six text views and the root at 0
     * to 6. That is why mapBindings is asked for 9 slots.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img, 7);
        sViewsWithIds.put(R.id.np, 8);
    }
    
    @NonNull
    public final ScrollView mboundView0;
    @NonNull
    public final TextView mboundView1;
    @NonNull
    public final TextView mboundView2;
    @NonNull
    public final TextView mboundView3;
    @NonNull
    public final TextView mboundView4;
    @NonNull
    public final TextView mboundView5;
    @NonNull
    public final TextView mboundView6;

    public long mDirtyFlags = -1L;

    public BuyDialogImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills the slot array that the private constructor then casts into typed view
        // fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private BuyDialogImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.NumberPicker) bindings[8]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        // Tagging the root lets the view be mapped back to this binding.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x8 makes every mask test in executeBindings match, so the first pass
                // fills all views.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // binding variable ids: item, packs, price
        if (4 == variableId) {
            setItem((InventoryItem) variable);
        }
        else if (7 == variableId) {
            setPacks((int) variable);
        }
        else if (9 == variableId) {
            setPrice((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable InventoryItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setPacks(int Packs) {
        this.mPacks = Packs;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setPrice(int Price) {
        this.mPrice = Price;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock, so a setter that runs during binding marks a
        // new bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InventoryItem item = mItem;
        int packs = mPacks;
        int intPrice = mPrice;

        int itemProp = 0;
        String itemName = null;
        String propText = null;
        String countText = null;
        String packsPropText = null;
        String priceText = null;
        String totalPriceText = null;

        // 0xb covers item, packs or all, which are the inputs of the item-derived texts. If only
        // packs changed (0x2), only packsPropText is rebuilt, but item.prop is still read for it.
        if ((dirtyFlags & 0xbL) != 0) {
            if (item != null) {
                // read item.prop
                itemProp = item.prop;
            }
            // 0x9 limits the name, per-pack amount and stock count to changes of item or all.
            if ((dirtyFlags & 0x9L) != 0) {
                // read (item.prop + " ") + mboundView3.getResources().getString(R.string.pcs)
                propText = itemProp + " " + mboundView3.getResources().getString(R.string.pcs);
                String itemType = null;
                if (item != null) {
                    // read item.name
                    itemName = item.name;
                    // read item.type
                    itemType = item.type;
                }
                // read (ActInventory.getCount(context, item.name, item.type) + " ") + mboundView4.getResources().getString(R.string.pcs)
                countText = ActInventory.getCount(getRoot().getContext(), itemName, itemType) + " "
                        + mboundView4.getResources().getString(R.string.pcs);
            }
            // read ((item.prop * packs) + " ") + mboundView5.getResources().getString(R.string.pcs)
            packsPropText = (itemProp * packs) + " " + mboundView5.getResources().getString(R.string.pcs);
        }
        // 0xe covers packs, price or all. 0xc limits the unit price text to changes of price or
        // all.
        if ((dirtyFlags & 0xeL) != 0) {
            if ((dirtyFlags & 0xcL) != 0) {
                // read mboundView2.getResources().getString(R.string.r, intPrice)
                priceText = mboundView2.getResources().getString(R.string.r, intPrice);
            }
            // read mboundView6.getResources().getString(R.string.r, (intPrice * packs))
            totalPriceText = mboundView6.getResources().getString(R.string.r, intPrice * packs);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, propText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, countText);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, priceText);
        }
        // This uses the same mask as the computation above, so a view is never set with a text
        // that was skipped and left null.
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, packsPropText);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, totalPriceText);
        }
    }
}
