/*
 * Holds the list and the two tab labels of the improve_tackle_popup layout, plus one bindable
 * input: the view id of the active tab. ImproveTacklePopupBindingImpl implements setActiveTab by
 * storing mActiveTab and scheduling a rebind. inflate creates the layout through DataBindingUtil
 * with no parent and without attaching it, and returns its binding.
 */
package com.lorriza.truefishing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;

public abstract class ImproveTacklePopupBinding extends ViewDataBinding {
    
    
    @Bindable
    public int mActiveTab;
    @NonNull
    public final ListView lv;
    @NonNull
    public final TextView tab1;
    @NonNull
    public final TextView tab2;

    public ImproveTacklePopupBinding(View view
        , ListView lv
        , TextView tab1
        , TextView tab2
    ) {
        super(view, 0, null);
        this.lv = lv;
        this.tab1 = tab1;
        this.tab2 = tab2;
    }

    public abstract void setActiveTab(int activeTab);

    public int getActiveTab() {
        return mActiveTab;
    }

    public static ImproveTacklePopupBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.improve_tackle_popup, null, false);
    }
}
