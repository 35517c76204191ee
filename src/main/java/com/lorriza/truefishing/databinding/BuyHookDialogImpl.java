/*
 * Fills the hook purchase dialog from an item, a price and a number. It shows the item's name, a
 * shop_buy_in_inv line with the count Zipper.getCount returns for the item's name and type, the
 * unit price, and a total of price times number. A NumberPicker limited to 1–100 edits the number.
 * Its change listener calls setNumber, so picker changes and code changes both go through the same
 * rebind path. Each setter marks a bit (0x1 item, 0x2 price, 0x4 number, 0x8 full refresh), and
 * executeBindings recomputes only the groups those bits affect.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.NumberPickerBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.InventoryItem;
import com.lorriza.truefishing.inventory.Zipper;

public final class BuyHookDialogImpl extends BuyHookDialog {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // img has no bound expression. It takes slot 7 of the bindings array and is passed to the
        // base class, while slots 0–6 hold the root and the tagged views.
        sViewsWithIds.put(R.id.img, 7);
    }
    public final InverseBindingListener mboundView5androidValueAttrChanged;
    /**
     * The initial value -1 sets every bit. The constructor's invalidateAll then replaces it with
     * 0x8.
     */
    public long mDirtyFlags = -1L;
    public final TextView mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView3;
    public final LinearLayout mboundView4;
    public final NumberPicker mboundView5;
    public final TextView mboundView6;

    public BuyHookDialogImpl(View root) {
        // mapBindings walks the view tree into 8 slots: each tagged view goes to its own index,
        // and img goes to the index taken from sViewsWithIds.
        this(root, ViewDataBinding.mapBindings(root, 8, sViewsWithIds));
    }
    private BuyHookDialogImpl(View root, Object[] bindings) {
        super((ImageView) bindings[7], root);
        ((ScrollView) bindings[0]).setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (NumberPicker) bindings[5];
        this.mboundView5.setTag(null);
        // The picker writes its value back into number.
        this.mboundView5androidValueAttrChanged = () -> setNumber(this.mboundView5.getValue());
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        // Lets the binding library find this binding from the root view later.
        setRootTag(root);
        // Makes the first executeBindings fill every view and attach the picker listener.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
    public final void setNumber(int Number) {
        this.mNumber = Number;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Property IDs 16 and 22 tell observers that number or price changed.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public final void setItem(InventoryItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public final void setPrice(int Price) {
        this.mPrice = Price;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String inventoryString = null;
        int priceNumber = 0;
        String java1LangStringInventoryString = null;
        java.lang.String nameJavaLangString = null;
        InventoryItem item = mItem;
        java.lang.String typeJavaLangString = null;
        boolean nameJavaLangStringContain = false;
        java.lang.String java1LangStringPriceNumber = null;
        int number = mNumber;
        int inventoryViewVISIBLEViewGONE = 0;
        java.lang.String java2LangStringNumberNumber = null;
        int inventoryInt = 0;
        int price = mPrice;
        int javaLangStringNumberNumber = 0;

        // 0x9 means the item changed or a full refresh is pending.
        if ((dirtyFlags & 0x9L) != 0) {
                // A null item leaves name and type null. The name check is then skipped, the flag
                // stays false and the count row is hidden, and getCount receives two nulls.
                if (item != null) {
                    // read item.name
                    nameJavaLangString = item.name;
                    // read item.type
                    typeJavaLangString = item.type;
                }

                if (nameJavaLangString != null) {
                        // Fixed index 8 into cruk_names. If the array has fewer than 9 entries,
                        // the bounds check leaves the comparison string null, and equals then
                        // returns false.
                        javaLangStringNumberNumber = 8;
                        // read mboundView4.getResources()
                        android.content.res.Resources mboundView4Resources = mboundView4.getResources();
                        java.lang.String[] contextResourcesGetStringArrayCruk_namesInt0 = mboundView4Resources.getStringArray(R.array.cruk_names);
                        if (contextResourcesGetStringArrayCruk_namesInt0 != null
                                && javaLangStringNumberNumber < contextResourcesGetStringArrayCruk_namesInt0.length) {
                            java2LangStringNumberNumber = contextResourcesGetStringArrayCruk_namesInt0[javaLangStringNumberNumber];
                        }

                        nameJavaLangStringContain = nameJavaLangString.equals(java2LangStringNumberNumber);
                }

                if (nameJavaLangStringContain) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }

                // The count is looked up again only when the item changes or on a full refresh,
                // not when price or number changes.
                inventoryInt = Zipper.getCount(getRoot().getContext(), nameJavaLangString, typeJavaLangString);

                // read mboundView3.getResources()
                android.content.res.Resources mboundView3Resources = mboundView3.getResources();
                inventoryString = mboundView3Resources.getString(R.string.shop_buy_in_inv, inventoryInt);

                if (nameJavaLangStringContain) {
                        inventoryViewVISIBLEViewGONE = android.view.View.VISIBLE;
                }
                else {
                        inventoryViewVISIBLEViewGONE = android.view.View.GONE;
                }
        }
        // 0xe means price, number or a full refresh, and any of these recomputes the total.
        if ((dirtyFlags & 0xeL) != 0) {

                // The unit-price text depends only on 0xa, meaning a price change or a full
                // refresh.
                if ((dirtyFlags & 0xaL) != 0) {
                        // read mboundView2.getResources()
                        android.content.res.Resources mboundView2Resources = mboundView2.getResources();
                        java1LangStringPriceNumber = mboundView2Resources.getString(R.string.shop_buy_price, price);
                }

                    // read price * number
                    priceNumber = (price) * (number);
                    // read mboundView6.getResources()
                    android.content.res.Resources mboundView6Resources = mboundView6.getResources();
                    // For example, a price of 15 and a number of 4 give 60, which is formatted
                    // with shop_buy_sum.
                    java1LangStringInventoryString = mboundView6Resources.getString(R.string.shop_buy_sum, priceNumber);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The 1–100 range without wrap-around is set only on a full refresh. The guard matches
            // API level 11, which added NumberPicker.
            if (ViewDataBinding.SDK_INT >= 11) {
                this.mboundView5.setMinValue(1);
                this.mboundView5.setMaxValue(100);
                this.mboundView5.setWrapSelectorWheel(false);
            }
            // The listener is attached once, on a full refresh. After that, each user change to
            // the picker calls setNumber.
            NumberPickerBindingAdapter.setListeners(this.mboundView5, mboundView5androidValueAttrChanged);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, java1LangStringPriceNumber);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Skipping setValue when the picker already shows number ends the round trip. A user
            // change calls setNumber, which rebinds, and this check then finds the two values
            // equal.
            if (this.mboundView5.getValue() != number) {
                this.mboundView5.setValue(number);
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, nameJavaLangString);
            TextViewBindingAdapter.setText(this.mboundView3, inventoryString);
            this.mboundView4.setVisibility(inventoryViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, java1LangStringInventoryString);
        }
    }
}
