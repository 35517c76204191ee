/*
 * Binding base for the player's own base screen, holding its layout and background views plus two
 * bindable values: the game engine object and a fish count. The setters are abstract, and the
 * getters return the stored fields, which stay null and 0 until assigned.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.widget.ActivityLayout;

public abstract class SelfBaseBinding extends ViewDataBinding {
  @NonNull
  public final ActivityLayout activityLayout;

  @NonNull
  public final LinearLayout background;

  @Bindable
  public GameEngine mProps;

  @Bindable
  public int mFishCount;

  public SelfBaseBinding(View view, ActivityLayout activityLayout, LinearLayout background) {
    // This passes a null component and zero observed fields.
    super(null, view, 0);
    this.activityLayout = activityLayout;
    this.background = background;
  }

  /**
   * Accepts null.
   */
  public abstract void setProps(@Nullable GameEngine props);

  public abstract void setFishCount(int fishCount);

  @Nullable
  public GameEngine getProps() {
    return mProps;
  }

  public int getFishCount() {
    return mFishCount;
  }
}
