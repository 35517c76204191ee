/*
 * Connects a landscape settings screen's views to four inputs: a GameEngine settings object, a
 * LiveData chat flag, a signed-in flag and a version string. Each setter stores its value, sets
 * one bit in mDirtyFlags and asks for a rebind. executeBindings then takes and clears the bits and
 * updates only the views whose inputs changed: 0x1 chat, 0x2 version, 0x4 signed-in state, 0x8
 * props, 0x10 full refresh. The reverse direction runs through fifteen SettingsBindingLandImpl$1
 * listeners, attached on a full refresh, which copy user edits back into the same objects. Outside
 * the constructor, every read or write of mDirtyFlags holds the instance lock.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.WeakListener;
import androidx.lifecycle.MutableLiveData;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.Button;
import com.google.android.material.textfield.TextInputEditText;

import java.lang.ref.ReferenceQueue;

public final class SettingsBindingLandImpl extends SettingsBinding {
    /**
     * Maps layout ids of views that have no binding expressions to their slot in the array built
     * by mapBindings. The slots 30 to 41 here must agree with the casts in the private
     * constructor; for example, R.id.backup lands in slot 38, which is cast to Button.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final SettingsBindingLandImpl$1 instantChatandroidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView10androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView11androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView12androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView13androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView15androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView17androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView18androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView2androidTextAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView21androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView22androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView5androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView6androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView8androidCheckedAttrChanged;
    public final SettingsBindingLandImpl$1 mboundView9androidCheckedAttrChanged;
    /**
     * Set of pending-change bits, as listed above. executeBindings also ORs derived bits into its
     * local copy but never stores them back into this field.
     */
    public long mDirtyFlags;
    public final LinearLayout mboundView1;
    public final CheckBox mboundView10;
    public final CheckBox mboundView11;
    public final CheckBox mboundView12;
    public final CheckBox mboundView13;
    public final LinearLayout mboundView14;
    public final CheckBox mboundView15;
    public final CheckBox mboundView17;
    public final CheckBox mboundView18;
    public final TextInputEditText mboundView2;
    public final RadioButton mboundView21;
    public final RadioButton mboundView22;
    public final TextView mboundView29;
    public final LinearLayout mboundView3;
    public final CheckBox mboundView5;
    public final CheckBox mboundView6;
    public final CheckBox mboundView8;
    public final CheckBox mboundView9;

    static {
        sViewsWithIds.put(R.id.login, 30);
        sViewsWithIds.put(R.id.register, 31);
        sViewsWithIds.put(R.id.logout, 32);
        sViewsWithIds.put(R.id.consent, 33);
        sViewsWithIds.put(R.id.cf_dialog, 34);
        sViewsWithIds.put(R.id.bot_fishes, 35);
        sViewsWithIds.put(R.id.lang_en, 36);
        sViewsWithIds.put(R.id.lang_ru, 37);
        sViewsWithIds.put(R.id.backup, 38);
        sViewsWithIds.put(R.id.sync, 39);
        sViewsWithIds.put(R.id.reset_weather, 40);
        sViewsWithIds.put(R.id.wipe, 41);
    }

    public SettingsBindingLandImpl(final View view) {
        // A size of 42 covers the highest slot used, which is 41.
        this(view, ViewDataBinding.mapBindings(view, 42, SettingsBindingLandImpl.sViewsWithIds));
    }

    private SettingsBindingLandImpl(final View view, final Object[] array) {
        // Slot 0 is the root ScrollView. The remaining casts fix the types of the superclass
        // fields, so a view of a different type placed in one of these slots fails here with
        // ClassCastException.
        super(view, (CheckBox)array[7], (Button)array[38], (Spinner)array[35], (Spinner)array[34], (CheckBox)array[33], (RadioButton)array[26], (RadioButton)array[24], (RadioButton)array[23], (RadioButton)array[25], (CheckBox)array[16], (RadioButton)array[28], (RadioButton)array[27], (View)array[30], (TextView)array[4], (RadioButton)array[19], (RadioButton)array[20], (View)array[31], (Button)array[40], (ScrollView)array[0], (Button)array[39], (Button)array[41]);
        // Each listener gets the index that its onChange switch uses for this view. Index 14 falls
        // through to the default branch that writes nick.
        this.instantChatandroidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 0);
        this.mboundView21androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 1);
        this.mboundView22androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 2);
        this.mboundView5androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 3);
        this.mboundView6androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 4);
        this.mboundView8androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 5);
        this.mboundView9androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 6);
        this.mboundView10androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 7);
        this.mboundView11androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 8);
        this.mboundView12androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 9);
        this.mboundView13androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 10);
        this.mboundView15androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 11);
        this.mboundView17androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 12);
        this.mboundView18androidCheckedAttrChanged = new SettingsBindingLandImpl$1(this, 13);
        this.mboundView2androidTextAttrChanged = new SettingsBindingLandImpl$1(this, 14);
        // Marks everything dirty, although invalidateAll below then replaces the value with 0x10
        // alone.
        this.mDirtyFlags = -1L;
        this.backsounds.setTag(null);
        this.floatBell.setTag(null);
        this.floatNew.setTag(null);
        this.floatOld.setTag(null);
        this.floatSignal.setTag(null);
        this.instantChat.setTag(null);
        this.invsort123.setTag(null);
        this.invsortAbc.setTag(null);
        this.mboundView1 = (LinearLayout)array[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (CheckBox)array[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (CheckBox)array[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (CheckBox)array[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (CheckBox)array[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (LinearLayout)array[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (CheckBox)array[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (CheckBox)array[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (CheckBox)array[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (TextInputEditText)array[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (RadioButton)array[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (RadioButton)array[22];
        this.mboundView22.setTag(null);
        this.mboundView29 = (TextView)array[29];
        this.mboundView29.setTag(null);
        this.mboundView3 = (LinearLayout)array[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (CheckBox)array[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (CheckBox)array[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (CheckBox)array[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (CheckBox)array[9];
        this.mboundView9.setTag(null);
        this.onlineNick.setTag(null);
        this.redropLeft.setTag(null);
        this.redropRight.setTag(null);
        this.sv.setTag(null);
        // Links this binding to the root view. This is done after all fields are assigned and
        // before invalidateAll requests the first rebind.
        this.setRootTag(view);
        // The first executeBindings therefore runs with 0x10, which matches every mask below. As a
        // result every view is written and every listener is attached.
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long n2;
        // Taking the bits and zeroing them in one locked step matters: a setter that runs during
        // the rest of this method sets a fresh bit and triggers another pass instead of being
        // lost.
        synchronized (this) {
            n2 = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Inputs are read once into locals, so each pass works from one snapshot of the fields.
        final String mVersion = this.mVersion;
        final MutableLiveData mChatEnabled = this.mChatEnabled;
        final boolean mAuthed = this.mAuthed;
        final GameEngine mProps = this.mProps;
        String versionText;
        // Each mask combines specific bits with 0x10; for example, 0x12 means a version change or
        // a full refresh. A null mVersion appends the text null to the resource string, as Java
        // string concatenation does.
        if ((n2 & 0x12L) != 0x0L) {
            versionText = this.mboundView29.getResources().getString(R.string.version) + mVersion;
        }
        else {
            versionText = null;
        }
        boolean p2;
        // A missing LiveData and a LiveData holding null both leave the chat box unchecked.
        if ((n2 & 0x11L) != 0x0L) {
            Boolean chatEnabled;
            if (mChatEnabled != null) {
                chatEnabled = (Boolean)mChatEnabled.getValue();
            }
            else {
                chatEnabled = null;
            }
            if (chatEnabled != null) {
                p2 = chatEnabled;
            }
            else {
                p2 = false;
            }
        }
        else {
            p2 = false;
        }
        // visibility of views shown only to guests and only to signed-in players
        int guestVisibility;
        int authedVisibility;
        // The visibility values are View.VISIBLE (0) and View.GONE (8). For a signed-in player,
        // guestVisibility ends as 8 and authedVisibility as 0; for a guest it is the reverse.
        if ((n2 & 0x1CL) != 0x0L) {
            if ((n2 & 0x1CL) != 0x0L) {
                // Of the bits added to n2 in this method, 0x40 is read again later, by the clan
                // check, where it records that the player is signed in.
                if (mAuthed) {
                    n2 |= 0x40L;
                }
                else {
                    n2 |= 0x20L;
                }
            }
            if ((n2 & 0x14L) != 0x0L) {
                n2 |= mAuthed ? 17408L : 8704L;
            }
            if ((n2 & 0x14L) != 0x0L) {
                if (mAuthed) {
                    authedVisibility = 0;
                }
                else {
                    authedVisibility = 8;
                }
                guestVisibility = mAuthed ? 8 : 0;
            }
            else {
                guestVisibility = 0;
                authedVisibility = 0;
            }
        }
        else {
            guestVisibility = 0;
            authedVisibility = 0;
        }
        // Only invalidateAll sets 0x10, so tablet detection and listener setup happen once per
        // full refresh rather than on every setter.
        if ((n2 & 0x10L) != 0x0L) {
            final boolean boolean1 = this.mboundView10.getResources().getBoolean(R.bool.is_tablet);
            if ((n2 & 0x10L) != 0x0L) {
                n2 |= boolean1 ? 4096L : 2048L;
            }
        }
        String online_nick;
        boolean showEffects;
        boolean loc_rtl;
        boolean vibration;
        boolean ltr;
        boolean isLeft;
        String nick;
        boolean sounds;
        boolean screenOn;
        boolean tackleSearchEnabled;
        boolean isOld;
        boolean isRight;
        boolean landscape;
        boolean showExp;
        boolean clanQuestTimerEnabled;
        boolean isAbc;
        boolean backsounds;
        boolean onlineTourEventsEnabled;
        boolean isBell;
        boolean is123;
        boolean isNew;
        boolean instantChatEnabled;
        boolean isSignal;
        boolean makeBait;
        // Settings are pulled from mProps only when props changed or on a full refresh. A null
        // mProps gives false and null throughout, which unchecks every box and passes null to both
        // text views.
        if ((n2 & 0x18L) != 0x0L) {
            String float_type;
            String redropside;
            String float_sound;
            String invsort;
            if (mProps != null) {
                nick = mProps.nick;
                landscape = mProps.landscape;
                showExp = mProps.showExp;
                float_sound = mProps.float_sound;
                invsort = mProps.invsort;
                instantChatEnabled = mProps.instantChatEnabled;
                onlineTourEventsEnabled = mProps.onlineTourEventsEnabled;
                clanQuestTimerEnabled = mProps.clanQuestTimerEnabled;
                backsounds = mProps.backsounds;
                float_type = mProps.float_type;
                screenOn = mProps.screenOn;
                redropside = mProps.redropside;
                tackleSearchEnabled = mProps.tackleSearchEnabled;
                online_nick = mProps.online_nick;
                showEffects = mProps.showEffects;
                loc_rtl = mProps.loc_rtl;
                vibration = mProps.vibration;
                makeBait = mProps.makeBait;
                sounds = mProps.sounds;
            }
            else {
                float_type = null;
                redropside = null;
                invsort = null;
                backsounds = false;
                nick = null;
                onlineTourEventsEnabled = false;
                landscape = false;
                showExp = false;
                float_sound = null;
                clanQuestTimerEnabled = false;
                sounds = false;
                screenOn = false;
                instantChatEnabled = false;
                tackleSearchEnabled = false;
                online_nick = null;
                showEffects = false;
                loc_rtl = false;
                vibration = false;
                makeBait = false;
            }
            // Each string setting drives a pair of radio buttons through equals checks. A value
            // matching neither, such as float_sound holding some other word, leaves both buttons
            // unchecked, and null is treated the same way.
            if (float_sound != null) {
                isBell = float_sound.equals("bell");
                isSignal = float_sound.equals("signal");
            }
            else {
                isBell = false;
                isSignal = false;
            }
            if (invsort != null) {
                isAbc = invsort.equals("abc");
                is123 = invsort.equals("123");
            }
            else {
                is123 = false;
                isAbc = false;
            }
            if (float_type != null) {
                isNew = float_type.equals("new");
                isOld = float_type.equals("old");
            }
            else {
                isOld = false;
                isNew = false;
            }
            if (redropside != null) {
                isRight = redropside.equals("right");
                isLeft = redropside.equals("left");
            }
            else {
                isRight = false;
                isLeft = false;
            }
            // mboundView21 shows loc_rtl and mboundView22 shows its inverse. This matches listener
            // cases 1 and 2, which write loc_rtl from either button.
            ltr = !loc_rtl;
        }
        else {
            onlineTourEventsEnabled = false;
            clanQuestTimerEnabled = false;
            isOld = false;
            isSignal = false;
            instantChatEnabled = false;
            landscape = false;
            isNew = false;
            is123 = false;
            tackleSearchEnabled = false;
            showExp = false;
            isBell = false;
            isAbc = false;
            backsounds = false;
            makeBait = false;
            isRight = false;
            isLeft = false;
            screenOn = false;
            sounds = false;
            nick = null;
            online_nick = null;
            showEffects = false;
            loc_rtl = false;
            vibration = false;
            ltr = false;
        }
        // the clan quest timer is shown only to signed-in players in a clan
        boolean inClan;
        // 0x40 is present in n2 only when mAuthed was true during a 0x1C pass. So for a guest, or
        // in a pass without 0x1C, mProps.clan is never read.
        if ((n2 & 0x40L) != 0x0L && mProps != null && mProps.clan != null) {
            inClan = true;
        }
        else {
            inClan = false;
        }
        int m;
        if ((n2 & 0x1CL) != 0x0L) {
            // For example, a signed-in player with a non-null clan gets m = 0, so the timer box is
            // visible. A signed-in player without a clan, or a guest, gets m = 8.
            if (!mAuthed) {
                inClan = false;
            }
            if ((n2 & 0x1CL) != 0x0L) {
                n2 |= inClan ? 0x100L : 0x80L;
            }
            if (inClan) {
                m = 0;
            }
            else {
                m = 8;
            }
        }
        else {
            m = 0;
        }
        // Writes every value read from mProps. The library's setChecked and setText adapters skip
        // views whose state already matches, so a pass where nothing changed does not retrigger
        // the inverse listeners.
        if ((n2 & 0x18L) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(this.backsounds, backsounds);
            CompoundButtonBindingAdapter.setChecked(this.floatBell, isBell);
            CompoundButtonBindingAdapter.setChecked(this.floatNew, isNew);
            CompoundButtonBindingAdapter.setChecked(this.floatOld, isOld);
            CompoundButtonBindingAdapter.setChecked(this.floatSignal, isSignal);
            CompoundButtonBindingAdapter.setChecked(this.instantChat, instantChatEnabled);
            CompoundButtonBindingAdapter.setChecked(this.invsort123, is123);
            CompoundButtonBindingAdapter.setChecked(this.invsortAbc, isAbc);
            CompoundButtonBindingAdapter.setChecked(this.mboundView10, landscape);
            CompoundButtonBindingAdapter.setChecked(this.mboundView11, tackleSearchEnabled);
            CompoundButtonBindingAdapter.setChecked(this.mboundView12, showExp);
            CompoundButtonBindingAdapter.setChecked(this.mboundView13, makeBait);
            CompoundButtonBindingAdapter.setChecked(this.mboundView17, onlineTourEventsEnabled);
            CompoundButtonBindingAdapter.setChecked(this.mboundView18, clanQuestTimerEnabled);
            // The nick field is written here and read back by listener 14, so text set by the
            // binding and text typed by the user share mProps.nick.
            TextViewBindingAdapter.setText(this.mboundView2, nick);
            CompoundButtonBindingAdapter.setChecked(this.mboundView21, loc_rtl);
            CompoundButtonBindingAdapter.setChecked(this.mboundView22, ltr);
            CompoundButtonBindingAdapter.setChecked(this.mboundView5, vibration);
            CompoundButtonBindingAdapter.setChecked(this.mboundView6, sounds);
            CompoundButtonBindingAdapter.setChecked(this.mboundView8, showEffects);
            CompoundButtonBindingAdapter.setChecked(this.mboundView9, screenOn);
            // onlineNick gets no watcher in this binding, so it is only displayed here.
            TextViewBindingAdapter.setText(this.onlineNick, online_nick);
            CompoundButtonBindingAdapter.setChecked(this.redropLeft, isLeft);
            CompoundButtonBindingAdapter.setChecked(this.redropRight, isRight);
        }
        if ((n2 & 0x10L) != 0x0L) {
            // Listeners are attached after the values above within the same pass. This means the
            // first bind's setChecked calls do not reach them.
            CompoundButtonBindingAdapter.setListeners(this.instantChat, this.instantChatandroidCheckedAttrChanged);
            // The landscape box is hidden on tablets, based on the is_tablet resource. The
            // resource is read again here rather than reusing the boolean computed earlier.
            final int tabletVisibility = this.mboundView10.getResources().getBoolean(R.bool.is_tablet) ? 8 : 0;
            this.mboundView10.setVisibility(tabletVisibility);
            CompoundButtonBindingAdapter.setListeners(this.mboundView10, this.mboundView10androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView11, this.mboundView11androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView12, this.mboundView12androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView13, this.mboundView13androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView15, this.mboundView15androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView17, this.mboundView17androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView18, this.mboundView18androidCheckedAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, this.mboundView2androidTextAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView21, this.mboundView21androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView22, this.mboundView22androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView5, this.mboundView5androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView6, this.mboundView6androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView8, this.mboundView8androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView9, this.mboundView9androidCheckedAttrChanged);
        }
        // The guest-only and signed-in-only sections switch together. mboundView17, the online
        // tour events box, is one of the signed-in views.
        if ((n2 & 0x14L) != 0x0L) {
            this.mboundView1.setVisibility(guestVisibility);
            this.mboundView14.setVisibility(authedVisibility);
            this.mboundView17.setVisibility(authedVisibility);
            this.mboundView3.setVisibility(authedVisibility);
        }
        // The chat box is set only from the LiveData, never from mProps. Its listener writes back
        // to the same LiveData, so the two stay in step.
        if ((n2 & 0x11L) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(this.mboundView15, p2);
        }
        if ((n2 & 0x1CL) != 0x0L) {
            // Hides the clan quest timer box unless the clan check above found a signed-in player
            // in a clan.
            this.mboundView18.setVisibility(m);
        }
        if ((n2 & 0x12L) != 0x0L) {
            TextViewBindingAdapter.setText(this.mboundView29, versionText);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Returns true until executeBindings has cleared the bits; for example, right after
        // setVersion the value 0x2 makes this true.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces the bits rather than ORing them, so any pending bits are absorbed into the
            // 0x10 full refresh, which every mask includes.
            this.mDirtyFlags = 16L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        // Local field 0 is the chat LiveData registered in setChatEnabled. Other ids are ignored
        // and return false; returning true marks the chat bit for the next pass.
        if (n == 0 && n2 == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setAuthed(final boolean mAuthed) {
        // The value is stored before the bit is set, so whichever pass consumes 0x4 reads the new
        // value.
        this.mAuthed = mAuthed;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(3);
        this.requestRebind();
    }

    @Override
    public final void setChatEnabled(final MutableLiveData p0) {
        // The flag is raised around observer registration and cleared in finally, even if
        // registration throws.
        this.mInLiveDataRegisterObserver = true;
        try {
            final ViewDataBinding.CreateWeakListener listenerFactory = ViewDataBinding.CREATE_LIVE_DATA_LISTENER;
            final ReferenceQueue referenceQueue = ViewDataBinding.sReferenceQueue;
            final WeakListener[] observers = this.mLocalFieldObservers;
            // Slot 0 holds the single listener for the chat LiveData, and it is the same slot
            // number that onFieldChange checks.
            WeakListener listener = observers[0];
            // The first call creates the listener and points it at p0. A later call with the same
            // LiveData changes nothing, while a call with a different LiveData detaches the old
            // target before attaching p0.
            if (listener == null) {
                listener = listenerFactory.create(this, 0, referenceQueue);
                observers[0] = listener;
                listener.unregister();
                listener.mTarget = p0;
                listener.mObservable.addListener(p0);
            }
            else if (listener.mTarget != p0) {
                listener.unregister();
                // The slot is read again after unregister and recreated if it is empty, before p0
                // is attached.
                WeakListener registerTo = observers[0];
                if (registerTo == null) {
                    registerTo = listenerFactory.create(this, 0, referenceQueue);
                    observers[0] = registerTo;
                }
                registerTo.unregister();
                registerTo.mTarget = p0;
                registerTo.mObservable.addListener(p0);
            }
        }
        finally {
            this.mInLiveDataRegisterObserver = false;
        }
        // Stored after registration, so the binding holds the same LiveData that the listener
        // watches and that listener case 11 writes to.
        this.mChatEnabled = p0;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(4);
        this.requestRebind();
    }

    @Override
    public final void setProps(final GameEngine mProps) {
        // Replaces the whole settings object. Bit 0x8 makes the next pass re-read all its fields
        // and, through the 0x1C mask, recheck the signed-in state and clan.
        this.mProps = mProps;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(23);
        this.requestRebind();
    }

    @Override
    public final void setVersion(final String mVersion) {
        // Only the version line depends on this bit, so a version change updates that one text
        // view.
        this.mVersion = mVersion;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(31);
        this.requestRebind();
    }
}
