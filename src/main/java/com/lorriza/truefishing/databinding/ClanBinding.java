/*
 * Binding base for the clan screen: it keeps references to the clan's building-level, money,
 * token, name and message-count views and carries five bindable values, namely the clan, a tour
 * ID, a new-message count and two flags. The setters are abstract, so a concrete subclass decides
 * how each value reaches the views, and the getters only return the stored fields.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.web.models.Clan;
import com.lorriza.truefishing.widget.ActivityLayout;

public abstract class ClanBinding extends ViewDataBinding {
  @NonNull
  public final ActivityLayout activityLayout;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final TextView cafeLevel;

  @NonNull
  public final TextView garageLevel;

  @NonNull
  public final TextView houseLevel;

  @NonNull
  public final TextView money;

  @NonNull
  public final TextView msgCount;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView schoolLevel;

  @NonNull
  public final TextView shopLevel;

  @NonNull
  public final TextView tokens;

  @NonNull
  public final TextView warehouseLevel;

  @NonNull
  public final TextView workshopLevel;

  /**
   * Can be null, since setClan is declared to accept null.
   */
  @Bindable
  public Clan mClan;

  @Bindable
  public long mTourId;

  @Bindable
  public int mNewMessages;

  @Bindable
  public boolean mQuest;

  @Bindable
  public boolean mPersonal;

  public ClanBinding(View view, ActivityLayout activityLayout, LinearLayout background, TextView cafeLevel,
      TextView garageLevel, TextView houseLevel, TextView money, TextView msgCount, TextView name,
      TextView schoolLevel, TextView shopLevel, TextView tokens, TextView warehouseLevel,
      TextView workshopLevel) {
    // No binding component and no observed local fields are registered here.
    super(null, view, 0);
    this.activityLayout = activityLayout;
    this.background = background;
    this.cafeLevel = cafeLevel;
    this.garageLevel = garageLevel;
    this.houseLevel = houseLevel;
    this.money = money;
    this.msgCount = msgCount;
    this.name = name;
    this.schoolLevel = schoolLevel;
    this.shopLevel = shopLevel;
    this.tokens = tokens;
    this.warehouseLevel = warehouseLevel;
    this.workshopLevel = workshopLevel;
  }

  public abstract void setClan(@Nullable Clan clan);

  public abstract void setNewMessages(int newMessages);

  public abstract void setQuest(boolean quest);

  public abstract void setTourId(long tourId);

  public abstract void setPersonal(boolean personal);

  /**
   * The getters read the fields directly, so they return null, 0 or false until something assigns
   * a value.
   */
  @Nullable
  public Clan getClan() {
    return mClan;
  }

  public long getTourId() {
    return mTourId;
  }

  public int getNewMessages() {
    return mNewMessages;
  }

  public boolean getQuest() {
    return mQuest;
  }

  public boolean getPersonal() {
    return mPersonal;
  }
}
