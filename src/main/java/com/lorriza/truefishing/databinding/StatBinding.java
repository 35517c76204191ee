/*
 * Base type for the stats layout binding. It holds the root LinearLayout and the GameEngine
 * variable, and leaves setProps, which must flag and request a rebind, to the subclass.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.GameEngine;

public abstract class StatBinding extends ViewDataBinding {

    public final LinearLayout ll;
    // variables
    public GameEngine mProps;

    public StatBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout ll) {
        super(bindingComponent, root, localFieldCount);
        this.ll = ll;
    }
    public abstract void setProps(GameEngine Props);

}
