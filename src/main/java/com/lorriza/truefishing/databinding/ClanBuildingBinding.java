/*
 * Declares the abstract binding for the clan_building layout. Subclasses implement the three
 * setters by writing into the m-fields, which the getters return unchanged.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;

/**
 * Base for the building card. It holds the bound values (name, isDeputy, currentLevel) and the
 * close, improve and title views.
 */
public abstract class ClanBuildingBinding extends ViewDataBinding {
    public int mCurrentLevel;
    public boolean mIsDeputy;
    public String mName;
    public final ImageView close;
    public final TextView improve;
    public final TextView title;

    public abstract void setCurrentLevel(int currentLevel);

    public abstract void setIsDeputy(boolean isDeputy);

    public abstract void setName(String name);

    public int getCurrentLevel() {
        return mCurrentLevel;
    }

    public boolean getIsDeputy() {
        return mIsDeputy;
    }

    public String getName() {
        return mName;
    }

    /**
     * Binds an already-inflated view through the default binding component; the cast relies on the
     * view coming from clan_building.
     */
    public static ClanBuildingBinding bind(View view) {
        return (ClanBuildingBinding) ViewDataBinding.bind(DataBindingUtil.sDefaultComponent, view, R.layout.clan_building);
    }

    public ClanBuildingBinding(View root, ImageView imageView, TextView textView, TextView textView2) {
        // Zero observable local fields and no component, so values change only through the
        // setters.
        super(root, 0, null);
        this.close = imageView;
        this.improve = textView;
        this.title = textView2;
    }
}
