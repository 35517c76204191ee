/*
 * Base binding for the hook purchase dialog. The inflate method builds it from the shop_buy_hook
 * layout with no parent and without attaching it. It holds the bound item, number, price and the
 * img view. The concrete setters store into these fields and request a rebind, and the getters
 * just return the stored values.
 */
package com.lorriza.truefishing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.InventoryItem;

public abstract class BuyHookDialog extends ViewDataBinding {
    public final ImageView img;
    public InventoryItem mItem;
    public int mNumber;
    public int mPrice;

    public BuyHookDialog(ImageView img, View root) {
        super(root, 0, null);
        this.img = img;
    }
    public abstract void setNumber(int Number);
    public abstract void setPrice(int Price);
    public abstract void setItem(InventoryItem Item);

    public InventoryItem getItem() {
        return mItem;
    }

    public int getNumber() {
        return mNumber;
    }

    public int getPrice() {
        return mPrice;
    }

    public static BuyHookDialog inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.shop_buy_hook, null, false);
    }
}
