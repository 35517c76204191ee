package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the building card. It holds the bound values and the close, improve and title views,
 * and declares setCurrentLevel as its only setter.
 */
public abstract class ClanBuildingBinding extends ViewDataBinding {
    public int mCurrentLevel;
    public boolean mIsDeputy;
    public String mName;
    public final ImageView close;
    public final TextView improve;
    public final TextView title;

    public abstract void setCurrentLevel(int currentLevel);

    public ClanBuildingBinding(View root, ImageView imageView, TextView textView, TextView textView2) {
        super(root, 0, null);
        this.close = imageView;
        this.improve = textView;
        this.title = textView2;
    }
}
