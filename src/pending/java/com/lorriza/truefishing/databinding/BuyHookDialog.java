package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.inventory.InventoryItem;

/**
 * Binding base for buying hooks. It registers zero observable fields, so views update only through
 * setNumber and setPrice.
 */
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
}
