/*
 * Declares the settings screen's data-binding contract: the constructor stores each view reference
 * once in a final field, and the four bound variables sit in mutable fields that a subclass fills
 * through the abstract setters. The getters only return those fields, so they give false or null
 * until the matching setter has run.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.widget.Button;

/**
 * Holds the settings layout's view references and its four variables. SettingsBindingImpl
 * implements the setters and does all view updates.
 */
public abstract class SettingsBinding extends ViewDataBinding {
  /**
   * The variable fields are public, so writing one directly skips whatever the setter does.
   */
  public boolean mAuthed;
  public GameEngine mProps;
  public String mVersion;
  /**
   * getChatEnabled hands back the LiveData holder itself, so callers read its value and may
   * receive null before setChatEnabled runs.
   */
  public MutableLiveData<Boolean> mChatEnabled;
  @NonNull
  public final CheckBox backsounds;
  @NonNull
  public final Button backup;
  @NonNull
  public final Spinner botFishes;
  @NonNull
  public final Spinner cfDialog;
  @NonNull
  public final CheckBox consent;
  @NonNull
  public final RadioButton floatBell;
  @NonNull
  public final RadioButton floatNew;
  @NonNull
  public final RadioButton floatOld;
  @NonNull
  public final RadioButton floatSignal;
  @NonNull
  public final CheckBox instantChat;
  @NonNull
  public final RadioButton invsort123;
  @NonNull
  public final RadioButton invsortAbc;
  /**
   * login and register are typed as plain View, so anything beyond View methods needs a cast.
   */
  @NonNull
  public final View login;
  @NonNull
  public final TextView onlineNick;
  @NonNull
  public final RadioButton redropLeft;
  @NonNull
  public final RadioButton redropRight;
  @NonNull
  public final View register;
  @NonNull
  public final Button resetWeather;
  @NonNull
  public final ScrollView sv;
  @NonNull
  public final Button sync;
  @NonNull
  public final Button wipe;
  /**
   * Arguments are matched to fields by position, and several share a type (four Buttons, eight
   * RadioButtons), so swapping two of them still compiles but binds the wrong view.
   */
  public SettingsBinding(@NonNull View _root, CheckBox backsounds, Button backup, Spinner botFishes,
      Spinner cfDialog, CheckBox consent, RadioButton floatBell, RadioButton floatNew,
      RadioButton floatOld, RadioButton floatSignal, CheckBox instantChat, RadioButton invsort123,
      RadioButton invsortAbc, View login, TextView onlineNick, RadioButton redropLeft,
      RadioButton redropRight, View register, Button resetWeather, ScrollView sv, Button sync,
      Button wipe) {
    // One observable local field: the chatEnabled LiveData.
    super(null, _root, 1);
    this.backsounds = backsounds;
    this.backup = backup;
    this.botFishes = botFishes;
    this.cfDialog = cfDialog;
    this.consent = consent;
    this.floatBell = floatBell;
    this.floatNew = floatNew;
    this.floatOld = floatOld;
    this.floatSignal = floatSignal;
    this.instantChat = instantChat;
    this.invsort123 = invsort123;
    this.invsortAbc = invsortAbc;
    this.login = login;
    this.onlineNick = onlineNick;
    this.redropLeft = redropLeft;
    this.redropRight = redropRight;
    this.register = register;
    this.resetWeather = resetWeather;
    this.sv = sv;
    this.sync = sync;
    this.wipe = wipe;
  }

  public abstract void setAuthed(boolean authed);

  public abstract void setVersion(java.lang.String version);

  public abstract void setProps(com.lorriza.truefishing.GameEngine props);

  public abstract void setChatEnabled(MutableLiveData<Boolean> chatEnabled);

  /**
   * This returns false until setAuthed has been called.
   */
  public boolean getAuthed() {
    return mAuthed;
  }

  public String getVersion() {
    return mVersion;
  }

  public GameEngine getProps() {
    return mProps;
  }

  public MutableLiveData<Boolean> getChatEnabled() {
    return mChatEnabled;
  }
}
