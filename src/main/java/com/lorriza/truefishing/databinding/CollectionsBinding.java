/*
 * Holds the views of a collections screen, which are a container, a RecyclerView and the bronze,
 * gold and silver tab labels, plus one bindable input, mSelectedTab. CollectionsBindingImpl reads
 * mSelectedTab while binding to pick each tab's background.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CollectionsBinding extends ViewDataBinding {
    
    
    @Bindable
    public String mSelectedTab;
    @NonNull
    public final LinearLayout ll;
    @NonNull
    public final RecyclerView rv;
    @NonNull
    public final TextView tabBronze;
    @NonNull
    public final TextView tabGold;
    @NonNull
    public final TextView tabSilver;

    public CollectionsBinding(View view
        , LinearLayout ll
        , RecyclerView rv
        , TextView tabBronze
        , TextView tabGold
        , TextView tabSilver
    ) {
        super(view, 0, null);
        this.ll = ll;
        this.rv = rv;
        this.tabBronze = tabBronze;
        this.tabGold = tabGold;
        this.tabSilver = tabSilver;
    }
}
