/*
 * Binds the magaz_buy_cruk layout: a ScrollView with four TextViews and a NumberPicker. It fills
 * them from three variables: price, number and name. Each setter stores its value, sets one dirty
 * bit and requests a rebind. executeBindings then takes the bits and recomputes only the texts
 * that depend on them: the unit price, the total of price times number, the name, and the owned
 * count looked up through ActInventory.getCount. Instances come from the inflate or bind
 * factories, which require the layout's view tag.
 */
package com.lorriza.truefishing.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.R;

public class BuyCrukDialog extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the NumberPicker is listed, at binding slot 5; it takes part in no expression and
        // is exposed so callers can read it directly.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.np, 5);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    public final android.widget.NumberPicker np;
    @Nullable
    private int mNumber;
    @Nullable
    private int mPrice;
    @Nullable
    private String mName;

    public BuyCrukDialog(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the 6 views of the layout into slots 0 to 5; the cast order below depends on
        // this slot numbering.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clearing the binding tags left by layout inflation keeps them from being seen as layout
        // tags later.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.np = (android.widget.NumberPicker) bindings[5];
        setRootTag(root);
        // Marks everything dirty so the first binding pass fills all four texts, even before any
        // variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 3 is set, yet it reaches every branch of executeBindings, because each
                // of the masks 0xb, 0xc and 0x9 includes 0x8.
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
        // The ids match the ones each setter passes to notifyPropertyChanged. A null value for
        // price or number throws NullPointerException when it is unboxed from Integer.
        if (9 == variableId) {
            setPrice((Integer) variable);
        }
        else if (5 == variableId) {
            setNumber((Integer) variable);
        }
        else if (4 == variableId) {
            setName((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPrice(int Price) {
        this.mPrice = Price;
        synchronized(this) {
            // Bit 0x1 marks price. It triggers both the unit-price text and the total.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public int getPrice() {
        return mPrice;
    }
    public void setNumber(int Number) {
        this.mNumber = Number;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public int getNumber() {
        return mNumber;
    }
    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public String getName() {
        return mName;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever forces a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a setter called during this pass sets
        // bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int price = mPrice;
        int number = mNumber;
        java.lang.String name = mName;
        int androidxDatabindingViewDataBindingSafeUnboxMPriceMNumber = 0;
        java.lang.String mboundView2AndroidStringRPrice = null;
        int actInventoryGetCountContextNameJavaLangStringCruk = 0;
        java.lang.String actInventoryGetCountContextNameJavaLangStringCrukJavaLangString = null;
        java.lang.String actInventoryGetCountContextNameJavaLangStringCrukJavaLangStringMboundView3AndroidStringPcs = null;
        java.lang.String mboundView4AndroidStringRPriceNumber = null;

        // 0xb means price, number or a full invalidation. For example, setNumber sets 0x2: 0x2 &
        // 0xb is nonzero, so the total is recomputed, while 0x2 & 0x9 is zero, so the unit-price
        // text is left alone.
        if ((dirtyFlags & 0xbL) != 0) {



                if ((dirtyFlags & 0x9L) != 0) {
                    // read price
                    // read com.lorriza.truefishing.R.string.r.price
                    mboundView2AndroidStringRPrice = mboundView2.getResources().getString(R.string.r, price);
                }


                // read price * number
                androidxDatabindingViewDataBindingSafeUnboxMPriceMNumber = (price) * (number);
                // read @{@string/r(price*number)}
                mboundView4AndroidStringRPriceNumber = mboundView4.getResources().getString(R.string.r, androidxDatabindingViewDataBindingSafeUnboxMPriceMNumber);
        }
        // Recomputed only when the name changes or everything is invalidated, because the count
        // lookup depends on name alone.
        if ((dirtyFlags & 0xcL) != 0) {


                // read ActInventory.getCount(getRoot().getContext(), name, "cruk")
                actInventoryGetCountContextNameJavaLangStringCruk = ActInventory.getCount(getRoot().getContext(), name, "cruk");

                // read ActInventory.getCount(getRoot().getContext(), name, "cruk") + " "
                actInventoryGetCountContextNameJavaLangStringCrukJavaLangString = actInventoryGetCountContextNameJavaLangStringCruk + " ";
                // read @{ActInventory.getCount(getRoot().getContext(), name, "cruk") + " " + @string/pcs}
                actInventoryGetCountContextNameJavaLangStringCrukJavaLangStringMboundView3AndroidStringPcs = actInventoryGetCountContextNameJavaLangStringCrukJavaLangString + mboundView3.getResources().getString(R.string.pcs);
        }
        // Uses the same mask as the block above, so the strings passed here were all computed in
        // this pass.
        if ((dirtyFlags & 0xcL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, name);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, actInventoryGetCountContextNameJavaLangStringCrukJavaLangStringMboundView3AndroidStringPcs);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The 0x9 mask matches the one that computed the string, so a null is never written
            // here after a number-only change.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, mboundView2AndroidStringRPrice);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, mboundView4AndroidStringRPriceNumber);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x8 before
     * the first binding.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): price
        flag 1 (0x2L): number
        flag 2 (0x4L): name
        flag 3 (0x8L): null
    flag mapping end*/

    @NonNull
    public static BuyCrukDialog inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. The root and attachToRoot arguments behave as in
        // LayoutInflater.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BuyCrukDialog inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<BuyCrukDialog>inflate(inflater, R.layout.magaz_buy_cruk, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BuyCrukDialog inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BuyCrukDialog inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then checks the tag through bind.
        return bind(inflater.inflate(R.layout.magaz_buy_cruk, null, false), bindingComponent);
    }
    @NonNull
    public static BuyCrukDialog bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BuyCrukDialog bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag written into the inflated layout identifies magaz_buy_cruk; a view from any
        // other layout is rejected with its actual tag in the message.
        if (!"layout/magaz_buy_cruk_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BuyCrukDialog(bindingComponent, view);
    }
}
