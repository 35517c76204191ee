/*
 * Binds the skill popup layout to a SkillItem and exposes its close icon and improve label;
 * subclasses implement setItem, and inflate creates an instance whose root view is not yet
 * attached.
 */
package com.lorriza.truefishing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.models.SkillItem;

public abstract class SkillPopupBinding extends ViewDataBinding {

    /**
     * Returned by getItem; nothing here assigns it, so it stays null until other code sets it.
     */
    public SkillItem mItem;
    @NonNull public final ImageView close;
    @NonNull public final TextView improve;

    public SkillPopupBinding(View view, ImageView close, TextView improve) {
        super(view, 0, null);
        this.close = close;
        this.improve = improve;
    }

    public abstract void setItem(@Nullable SkillItem item);

    @Nullable
    public SkillItem getItem() {
        return mItem;
    }

    public static SkillPopupBinding inflate(LayoutInflater inflater) {
        // With no parent and attachToParent false, the caller must add the root view to a
        // container itself.
        return DataBindingUtil.inflate(inflater, R.layout.skill_popup, null, false);
    }
}
