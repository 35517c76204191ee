/*
 * Base binding for the shop purchase dialog. The inflate method builds it from the shop_buy layout
 * with no parent and without attaching it. It holds the bound item, pack count, price and the img
 * view. The setters are abstract, so storing into these fields and refreshing views are left to
 * the concrete class, while the getters just read the fields.
 */
package com.lorriza.truefishing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.InventoryItem;

public abstract class BuyDialog extends ViewDataBinding {
    public InventoryItem mItem;
    public int mPacks;
    public int mPrice;

    public BuyDialog(ImageView img, View root) {
        super(root, 0, null);
        this.img = img;
    }

    public final ImageView img;
    public abstract void setPacks(int Packs);
    public abstract void setPrice(int Price);
    public abstract void setItem(InventoryItem Item);

    public InventoryItem getItem() {
        return mItem;
    }

    public int getPacks() {
        return mPacks;
    }

    public int getPrice() {
        return mPrice;
    }

    public static BuyDialog inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.shop_buy, null, false);
    }
}
