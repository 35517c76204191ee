/*
 * Declares the binding for the location layout. It holds final references to the layout's views,
 * among them a chat switcher, a time switcher, rod, float and weather images and a panel stub,
 * plus one GameEngine variable. A subclass implements setProps and fills the views, and callers
 * obtain an instance through bind.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.ChatTextSwitcher;
import com.lorriza.truefishing.widget.TimeTextSwitcher;

public abstract class LocationBinding extends ViewDataBinding {
    /**
     * Backs getProps.
     */
    public GameEngine mProps;
    public final ChatTextSwitcher chat;
    public final ImageView echo;
    public final ImageView enc;
    public final ImageView exp;
    public final TextView expCount;
    public final RelativeLayout expRl;
    public final FrameLayout fl;
    public final ImageView float1;
    public final ImageView float2;
    public final ImageView imgRod1;
    public final ImageView imgRod2;
    public final ImageView imgRodN1;
    public final ImageView imgRodN2;
    public final TextView levelCurrent;
    public final TextView levelNext;
    public final ImageView loc;
    public final ImageView onlineTours;
    /**
     * A ViewStubProxy rather than a view: the panel layout is inflated on demand, so its view and
     * binding are absent until then.
     */
    public final ViewStubProxy panel;
    public final ImageView permitEnd;
    public final ImageView press;
    public final ImageView prikorm;
    public final ImageView quest;
    public final ImageView rain;
    public final ImageView redrop;
    public final RelativeLayout rl;
    public final ImageView thunder;
    public final TimeTextSwitcher time;
    public final TextView tourTime;

    public LocationBinding(View root, ChatTextSwitcher chat, ImageView echo, ImageView enc, ImageView exp, TextView expCount, RelativeLayout expRl, FrameLayout fl, ImageView float1, ImageView float2, ImageView imgRod1, ImageView imgRod2, ImageView imgRodN1, ImageView imgRodN2, TextView levelCurrent, TextView levelNext, ImageView loc, ImageView onlineTours, ViewStubProxy panel, ImageView permitEnd, ImageView press, ImageView prikorm, ImageView quest, ImageView rain, ImageView redrop, RelativeLayout rl2, ImageView thunder, TimeTextSwitcher time, TextView tourTime) {
        // Passes 0 observable local fields and no binding component, so this binding registers no
        // observable listeners of its own.
        super(root, 0, null);
        this.chat = chat;
        this.echo = echo;
        this.enc = enc;
        this.exp = exp;
        this.expCount = expCount;
        this.expRl = expRl;
        this.fl = fl;
        this.float1 = float1;
        this.float2 = float2;
        this.imgRod1 = imgRod1;
        this.imgRod2 = imgRod2;
        this.imgRodN1 = imgRodN1;
        this.imgRodN2 = imgRodN2;
        this.levelCurrent = levelCurrent;
        this.levelNext = levelNext;
        this.loc = loc;
        this.onlineTours = onlineTours;
        this.panel = panel;
        this.permitEnd = permitEnd;
        this.press = press;
        this.prikorm = prikorm;
        this.quest = quest;
        this.rain = rain;
        this.redrop = redrop;
        this.rl = rl2;
        this.thunder = thunder;
        this.time = time;
        this.tourTime = tourTime;
    }

    public abstract void setProps(GameEngine props);

    public GameEngine getProps() {
        return mProps;
    }

    public static LocationBinding bind(View view) {
        // Uses the default component and the location layout id to create the matching binding for
        // an already inflated view, then casts it to this type.
        return (LocationBinding) ViewDataBinding.bind(DataBindingUtil.sDefaultComponent, view, R.layout.location);
    }
}
