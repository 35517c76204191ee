package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.GameEngine;

/**
 * Holds the settings layout's view references and its three variables. SettingsBindingImpl
 * implements the setters and does all view updates.
 */
public abstract class SettingsBinding extends ViewDataBinding {
  /**
   * These are plain fields. Assigning them directly marks nothing dirty, so a change reaches the
   * views only through the setters.
   */
  public boolean mAuthed;
  public GameEngine mProps;
  public String mVersion;
  @NonNull
  public final Spinner botFishes;
  @NonNull
  public final RadioButton buyDialogDetailed;
  @NonNull
  public final RadioButton buyDialogSimple;
  @NonNull
  public final Spinner cfDialog;
  @NonNull
  public final CheckBox checkBacksounds;
  @NonNull
  public final CheckBox checkChat;
  @NonNull
  public final CheckBox checkConsent;
  @NonNull
  public final CheckBox checkEffects;
  @NonNull
  public final CheckBox checkExp;
  @NonNull
  public final CheckBox checkInstantChat;
  @NonNull
  public final CheckBox checkLandscape;
  @NonNull
  public final CheckBox checkMakebait;
  @NonNull
  public final CheckBox checkOtEvents;
  @NonNull
  public final CheckBox checkScreen;
  @NonNull
  public final CheckBox checkSounds;
  @NonNull
  public final CheckBox checkVibration;
  @NonNull
  public final RadioButton floatBell;
  @NonNull
  public final RadioButton floatNew;
  @NonNull
  public final RadioButton floatOld;
  @NonNull
  public final RadioButton floatSignal;
  @NonNull
  public final RadioButton invsort123;
  @NonNull
  public final RadioButton invsortAbc;
  @NonNull
  public final ImageView langEn;
  @NonNull
  public final ImageView langRu;
  @NonNull
  public final EditText nick;
  @NonNull
  public final TextView onlineNick;
  @NonNull
  public final RadioButton redropLeft;
  @NonNull
  public final RadioButton redropRight;
  @NonNull
  public final ScrollView sv;
  /**
   * Parameters are positional and several share a type, so a swapped pair still compiles but wires
   * the wrong view.
   */
  public SettingsBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, Spinner botFishes, RadioButton buyDialogDetailed,
      RadioButton buyDialogSimple, Spinner cfDialog, CheckBox checkBacksounds, CheckBox checkChat,
      CheckBox checkConsent, CheckBox checkEffects, CheckBox checkExp, CheckBox checkInstantChat,
      CheckBox checkLandscape, CheckBox checkMakebait, CheckBox checkOtEvents, CheckBox checkScreen,
      CheckBox checkSounds, CheckBox checkVibration, RadioButton floatBell, RadioButton floatNew,
      RadioButton floatOld, RadioButton floatSignal, RadioButton invsort123,
      RadioButton invsortAbc, ImageView langEn, ImageView langRu, EditText nick,
      TextView onlineNick, RadioButton redropLeft, RadioButton redropRight, ScrollView sv) {
    // SettingsBindingImpl passes 0 here, so no observable local fields are registered.
    super(_bindingComponent, _root, _localFieldCount);
    this.botFishes = botFishes;
    this.buyDialogDetailed = buyDialogDetailed;
    this.buyDialogSimple = buyDialogSimple;
    this.cfDialog = cfDialog;
    this.checkBacksounds = checkBacksounds;
    this.checkChat = checkChat;
    this.checkConsent = checkConsent;
    this.checkEffects = checkEffects;
    this.checkExp = checkExp;
    this.checkInstantChat = checkInstantChat;
    this.checkLandscape = checkLandscape;
    this.checkMakebait = checkMakebait;
    this.checkOtEvents = checkOtEvents;
    this.checkScreen = checkScreen;
    this.checkSounds = checkSounds;
    this.checkVibration = checkVibration;
    this.floatBell = floatBell;
    this.floatNew = floatNew;
    this.floatOld = floatOld;
    this.floatSignal = floatSignal;
    this.invsort123 = invsort123;
    this.invsortAbc = invsortAbc;
    this.langEn = langEn;
    this.langRu = langRu;
    this.nick = nick;
    this.onlineNick = onlineNick;
    this.redropLeft = redropLeft;
    this.redropRight = redropRight;
    this.sv = sv;
  }

  /**
   * Each implementation stores the value and sets its own dirty bit before requesting a rebind.
   */
  public abstract void setAuthed(boolean authed);

  public abstract void setVersion(java.lang.String version);

  public abstract void setProps(com.lorriza.truefishing.GameEngine props);
}
