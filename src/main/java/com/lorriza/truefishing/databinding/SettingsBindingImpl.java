/*
 * Keeps the settings screen's views in step with four inputs: a version string, a chat-enabled
 * LiveData, a logged-in flag and a GameEngine holding the preferences. It also sends widget edits
 * back through SettingsChangeListener. Each setter stores its value, sets one bit in mDirtyFlags
 * and asks for a rebind. executeBindings later takes and clears those bits and updates only the
 * views whose inputs changed; a full pass started by invalidateAll also attaches the inverse
 * listeners. The chat LiveData is watched through a weak listener in slot 0, so its value changes
 * come back through onFieldChange and mark bit 0x1.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.lorriza.truefishing.web.models.ClanQuest;
import com.lorriza.truefishing.widget.Button;
import com.lorriza.truefishing.widget.SmallButton;
import com.google.android.material.textfield.TextInputEditText;

import java.lang.ref.ReferenceQueue;

/**
 * Concrete binding for the settings layout. SettingsChangeListener reads the same views and writes
 * the same model fields (mProps, mChatEnabled) that this class reads.
 */
public final class SettingsBindingImpl extends SettingsBinding {

    /**
     * Views that have an id but no binding expression, mapped to their slot in the bindings array.
     * Slots 0 to 29 come from the layout's binding tags and these fill 30 to 41, which is why
     * mapBindings is asked for 42 slots.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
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
    /**
     * One inverse listener per two-way bound widget. The number each is built with in the
     * constructor picks the branch of SettingsChangeListener.onChange that copies that widget's
     * state back, so the numbers and the widgets must stay paired.
     */
    public final SettingsChangeListener instantChatandroidCheckedAttrChanged;
    public final SettingsChangeListener mboundView10androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView11androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView12androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView13androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView14androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView16androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView17androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView2androidTextAttrChanged;
    public final SettingsChangeListener mboundView20androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView21androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView5androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView6androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView8androidCheckedAttrChanged;
    public final SettingsChangeListener mboundView9androidCheckedAttrChanged;
    /**
     * Bound views without an id of their own, kept so executeBindings can set their checked state,
     * text or visibility.
     */
    public final LinearLayout mboundView1;
    public final CheckBox mboundView10;
    public final CheckBox mboundView11;
    public final CheckBox mboundView12;
    public final CheckBox mboundView13;
    public final CheckBox mboundView14;
    public final CheckBox mboundView16;
    public final CheckBox mboundView17;
    public final TextInputEditText mboundView2;
    public final RadioButton mboundView20;
    public final RadioButton mboundView21;
    public final LinearLayout mboundView28;
    public final TextView mboundView29;
    public final LinearLayout mboundView3;
    public final CheckBox mboundView5;
    public final CheckBox mboundView6;
    public final CheckBox mboundView8;
    public final CheckBox mboundView9;

    public SettingsBindingImpl(View root) {
        // Walks the inflated tree once and collects every bound or id-carrying view into a 42-slot
        // array, indexed as in sViewsWithIds and the layout tags.
        this(root, ViewDataBinding.mapBindings(root, 42, sViewsWithIds));
    }
    private SettingsBindingImpl(View root, Object[] bindings) {
        // The order of these casts must match the SettingsBinding constructor's parameter list.
        // Each index picks the view the layout placed in that slot, and a wrong index gives a
        // ClassCastException or the wrong widget.
        super(root
            , (CheckBox) bindings[7]
            , (Button) bindings[38]
            , (Spinner) bindings[35]
            , (Spinner) bindings[34]
            , (CheckBox) bindings[33]
            , (RadioButton) bindings[25]
            , (RadioButton) bindings[23]
            , (RadioButton) bindings[22]
            , (RadioButton) bindings[24]
            , (CheckBox) bindings[15]
            , (RadioButton) bindings[27]
            , (RadioButton) bindings[26]
            , (View) bindings[30]
            , (TextView) bindings[4]
            , (RadioButton) bindings[18]
            , (RadioButton) bindings[19]
            , (View) bindings[31]
            , (Button) bindings[40]
            , (ScrollView) bindings[0]
            , (Button) bindings[39]
            , (Button) bindings[41]
            );
        // Ids 0 to 13 are checkbox and radio listeners. Id 14 is the nickname text watcher, which
        // reaches the default branch of onChange.
        this.instantChatandroidCheckedAttrChanged = new SettingsChangeListener(this, 0);
        this.mboundView10androidCheckedAttrChanged = new SettingsChangeListener(this, 7);
        this.mboundView11androidCheckedAttrChanged = new SettingsChangeListener(this, 8);
        this.mboundView12androidCheckedAttrChanged = new SettingsChangeListener(this, 9);
        this.mboundView13androidCheckedAttrChanged = new SettingsChangeListener(this, 10);
        this.mboundView14androidCheckedAttrChanged = new SettingsChangeListener(this, 11);
        this.mboundView16androidCheckedAttrChanged = new SettingsChangeListener(this, 12);
        this.mboundView17androidCheckedAttrChanged = new SettingsChangeListener(this, 13);
        this.mboundView2androidTextAttrChanged = new SettingsChangeListener(this, 14);
        this.mboundView20androidCheckedAttrChanged = new SettingsChangeListener(this, 1);
        this.mboundView21androidCheckedAttrChanged = new SettingsChangeListener(this, 2);
        this.mboundView5androidCheckedAttrChanged = new SettingsChangeListener(this, 3);
        this.mboundView6androidCheckedAttrChanged = new SettingsChangeListener(this, 4);
        this.mboundView8androidCheckedAttrChanged = new SettingsChangeListener(this, 5);
        this.mboundView9androidCheckedAttrChanged = new SettingsChangeListener(this, 6);
        SmallButton logoutButton = (SmallButton) bindings[32];
        ImageView langEn = (ImageView) bindings[36];
        ImageView langRu = (ImageView) bindings[37];
        // Clearing the tags removes the binding markers that mapBindings read.
        this.backsounds.setTag(null);
        this.floatBell.setTag(null);
        this.floatNew.setTag(null);
        this.floatOld.setTag(null);
        this.floatSignal.setTag(null);
        this.instantChat.setTag(null);
        this.invsort123.setTag(null);
        this.invsortAbc.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (CheckBox) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (CheckBox) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (CheckBox) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (CheckBox) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (CheckBox) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (CheckBox) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (CheckBox) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (RadioButton) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (RadioButton) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView28 = (LinearLayout) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView29 = (TextView) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (CheckBox) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (CheckBox) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (CheckBox) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (CheckBox) bindings[9];
        this.mboundView9.setTag(null);
        this.onlineNick.setTag(null);
        this.redropLeft.setTag(null);
        this.redropRight.setTag(null);
        this.sv.setTag(null);
        // setRootTag links the root view to this binding. invalidateAll then sets the full-pass
        // bit, so the first executeBindings fills every view and attaches the listeners.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Only bit 0x10 is set, but every group in executeBindings tests a mask that
                // contains 0x10, so this bit alone forces a full pass. For example, 0x10 & 0x12 is
                // nonzero, so the version text is refreshed too.
                mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Any set bit means a pass is still owed. The lock is the same one the setters and
        // executeBindings use on mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The version only affects the version text, through mask 0x12 in executeBindings.
     */
    @Override
    public final void setVersion(String Version) {
        this.mVersion = Version;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Property id 31 is handed to observers of this binding. requestRebind then schedules
        // executeBindings instead of updating views here.
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    public final void setChatEnabled(MutableLiveData ChatEnabled) {
        // The flag stays true only while the observer is being registered, and the finally block
        // clears it even if registration throws.
        mInLiveDataRegisterObserver = true;
        try {
            ViewDataBinding.CreateWeakListener companion = ViewDataBinding.CREATE_LIVE_DATA_LISTENER;
            ReferenceQueue referenceQueue = ViewDataBinding.sReferenceQueue;
            WeakListener[] observers = this.mLocalFieldObservers;
            // Slot 0 of mLocalFieldObservers belongs to chatEnabled. Its local field id 0 is the
            // value onFieldChange switches on.
            WeakListener listener = observers[0];
            // The first call creates the weak listener and points it at the given LiveData. A
            // later call with the same LiveData object matches neither branch and leaves the
            // registration as it is.
            if (listener == null) {
                listener = companion.create(this, 0, referenceQueue);
                observers[0] = listener;
                listener.unregister();
                listener.mTarget = ChatEnabled;
                listener.mObservable.addListener(ChatEnabled);
            } else if (listener.mTarget != ChatEnabled) {
                // re-register the observer on the new LiveData
                listener.unregister();
                // When a different LiveData is passed, the old registration is dropped and the
                // listener in slot 0 is pointed at the new one. A listener is created if the slot
                // is empty.
                WeakListener newListener = observers[0];
                if (newListener == null) {
                    newListener = companion.create(this, 0, referenceQueue);
                    observers[0] = newListener;
                }
                newListener.unregister();
                newListener.mTarget = ChatEnabled;
                newListener.mObservable.addListener(ChatEnabled);
            }
        } finally {
            mInLiveDataRegisterObserver = false;
        }
        // Stored after registration. Bit 0x1 then makes the next pass reread the value into
        // mboundView14.
        this.mChatEnabled = ChatEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public final void setAuthed(boolean Authed) {
        // Authed sets bit 0x4, which feeds mask 0x14 for the login and account rows and mask 0x1c
        // for the clan quest timer row.
        this.mAuthed = Authed;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public final void setProps(GameEngine Props) {
        // A new GameEngine marks bit 0x8. Its fields are not observed, so later changes to them
        // show only after setProps or invalidateAll is called again.
        this.mProps = Props;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Only local field 0, the chat LiveData, is watched. Any other id returns false and so
        // requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeChatEnabled((MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatEnabled(MutableLiveData ChatEnabled, int fieldId) {
        // Field id 0 stands for a change of the whole LiveData value. Marking bit 0x1 and
        // returning true schedules a rebind that rereads it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setter called during this pass
        // therefore sets fresh bits and schedules another pass, and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read into locals once, so the whole pass works on one snapshot.
        String version = mVersion;
        MutableLiveData chatEnabled = mChatEnabled;
        boolean authed = mAuthed;
        GameEngine props = mProps;

        String versionText = null;
        // Mask 0x12 is the version bit or the full-pass bit. The text is the version string
        // resource followed by the version value.
        if ((dirtyFlags & 0x12L) != 0) {
            versionText = mboundView29.getResources().getString(R.string.version) + version;
        }

        boolean chatEnabledValue = false;
        if ((dirtyFlags & 0x11L) != 0) {
            Boolean value = null;
            // A null LiveData and a null value both leave the checkbox value false.
            if (chatEnabled != null) {
                value = (Boolean) chatEnabled.getValue();
            }
            if (value != null) {
                chatEnabledValue = value;
            }
        }

        int loginVisibility = 0;
        int authedVisibility = 0;
        // Mask 0x1c covers authed, props and the full pass. The extra bits set here live only in
        // the local dirtyFlags, and 0x40 is read again below when the clan row visibility is
        // decided.
        if ((dirtyFlags & 0x1cL) != 0) {
            if (authed) {
                dirtyFlags |= 0x40L;
            } else {
                dirtyFlags |= 0x20L;
            }
            // Account-only views get authedVisibility and the login row mboundView1 gets
            // loginVisibility. The two values are always opposite, so exactly one of the two
            // groups is shown.
            if ((dirtyFlags & 0x14L) != 0) {
                dirtyFlags |= authed ? 20480L : 10240L;
                // authed ? VISIBLE : GONE
                authedVisibility = authed ? 0 : 8;
                // authed ? GONE : VISIBLE
                loginVisibility = authed ? 8 : 0;
            }
        }

        boolean landscape = false;
        boolean backsounds = false;
        boolean screenOn = false;
        boolean showEffects = false;
        boolean locRtl = false;
        boolean notLocRtl = false;
        boolean vibration = false;
        boolean sounds = false;
        boolean clanQuestTimerEnabled = false;
        boolean onlineTourEventsEnabled = false;
        boolean showExp = false;
        boolean tackleSearchEnabled = false;
        boolean makeBait = false;
        boolean instantChatEnabled = false;
        String nick = null;
        String onlineNick = null;
        boolean floatSoundBell = false;
        boolean floatSoundSignal = false;
        boolean invsortAbc = false;
        boolean invsort123 = false;
        boolean floatTypeNew = false;
        boolean floatTypeOld = false;
        boolean redropLeft = false;
        boolean redropRight = false;
        int tourVisibility = 0;
        // Mask 0x18 is the props bit or the full pass. This block copies each preference out of
        // props and turns its string settings into radio-button states.
        if ((dirtyFlags & 0x18L) != 0) {
            String floatType = null;
            String invsort = null;
            String redropside = null;
            String floatSound = null;
            if (props != null) {
                nick = props.nick;
                landscape = props.landscape;
                showExp = props.showExp;
                floatSound = props.float_sound;
                invsort = props.invsort;
                instantChatEnabled = props.instantChatEnabled;
                onlineTourEventsEnabled = props.onlineTourEventsEnabled;
                clanQuestTimerEnabled = props.clanQuestTimerEnabled;
                backsounds = props.backsounds;
                floatType = props.float_type;
                screenOn = props.screenOn;
                redropside = props.redropside;
                tackleSearchEnabled = props.tackleSearchEnabled;
                onlineNick = props.online_nick;
                showEffects = props.showEffects;
                locRtl = props.loc_rtl;
                vibration = props.vibration;
                makeBait = props.makeBait;
                sounds = props.sounds;
            }
            // a tournament or an accepted clan quest is in progress
            boolean tourActive;
            // A tour counts as active when tourID is not -1 or an online or clan tour is active;
            // otherwise the clan quest must be both active and accepted. Example: tourID -1, no
            // tour running and a quest that is active but not accepted gives false.
            if (props.tourID == -1 && !props.onlineTour.isActive && !props.clanTour.isActive) {
                ClanQuest clanQuest = props.clanQuest;
                tourActive = clanQuest.isActive && clanQuest.accepted;
            } else {
                tourActive = true;
            }
            dirtyFlags |= tourActive ? 256L : 128L;
            // Each string checks at most one of its two radio buttons, and a null or unmatched
            // value leaves both unchecked. Example: invsort "abc" sets invsortAbc true and
            // invsort123 false.
            if (floatSound != null) {
                floatSoundBell = floatSound.equals("bell");
                floatSoundSignal = floatSound.equals("signal");
            }
            if (invsort != null) {
                invsortAbc = invsort.equals("abc");
                invsort123 = invsort.equals("123");
            }
            if (floatType != null) {
                floatTypeNew = floatType.equals("new");
                floatTypeOld = floatType.equals("old");
            }
            if (redropside != null) {
                redropRight = redropside.equals("right");
                redropLeft = redropside.equals("left");
            }
            // The row mboundView28 is hidden (8, GONE) while a tour is active and shown (0,
            // VISIBLE) otherwise.
            tourVisibility = tourActive ? 8 : 0;
            // The two RTL radio buttons show opposite states of the single loc_rtl flag.
            notLocRtl = !locRtl;
        }

        // The clan timer row needs bit 0x40, which is set only in the authed branch above, and a
        // non-null props.clan.
        boolean clanVisible = (dirtyFlags & 0x40L) != 0 && (props != null ? props.clan : null) != null;
        int clanQuestTimerVisibility = 0;
        if ((dirtyFlags & 0x1cL) != 0) {
            // Example: authed true with props.clan set gives 0 (VISIBLE). Authed false gives 8
            // (GONE) whatever the clan value.
            if (!authed) {
                clanVisible = false;
            }
            dirtyFlags |= clanVisible ? 1024L : 512L;
            clanQuestTimerVisibility = clanVisible ? 0 : 8;
        }

        // Pushes the props snapshot into the widgets. The library's setChecked and setText
        // adapters skip the call when the view already holds that value, so unchanged values do
        // not fire the inverse listeners.
        if ((dirtyFlags & 0x18L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.backsounds, backsounds);
            CompoundButtonBindingAdapter.setChecked(this.floatBell, floatSoundBell);
            CompoundButtonBindingAdapter.setChecked(this.floatNew, floatTypeNew);
            CompoundButtonBindingAdapter.setChecked(this.floatOld, floatTypeOld);
            CompoundButtonBindingAdapter.setChecked(this.floatSignal, floatSoundSignal);
            CompoundButtonBindingAdapter.setChecked(this.instantChat, instantChatEnabled);
            CompoundButtonBindingAdapter.setChecked(this.invsort123, invsort123);
            CompoundButtonBindingAdapter.setChecked(this.invsortAbc, invsortAbc);
            CompoundButtonBindingAdapter.setChecked(this.mboundView10, landscape);
            CompoundButtonBindingAdapter.setChecked(this.mboundView11, tackleSearchEnabled);
            CompoundButtonBindingAdapter.setChecked(this.mboundView12, showExp);
            CompoundButtonBindingAdapter.setChecked(this.mboundView13, makeBait);
            CompoundButtonBindingAdapter.setChecked(this.mboundView16, onlineTourEventsEnabled);
            CompoundButtonBindingAdapter.setChecked(this.mboundView17, clanQuestTimerEnabled);
            TextViewBindingAdapter.setText(this.mboundView2, nick);
            CompoundButtonBindingAdapter.setChecked(this.mboundView20, locRtl);
            CompoundButtonBindingAdapter.setChecked(this.mboundView21, notLocRtl);
            this.mboundView28.setVisibility(tourVisibility);
            CompoundButtonBindingAdapter.setChecked(this.mboundView5, vibration);
            CompoundButtonBindingAdapter.setChecked(this.mboundView6, sounds);
            CompoundButtonBindingAdapter.setChecked(this.mboundView8, showEffects);
            CompoundButtonBindingAdapter.setChecked(this.mboundView9, screenOn);
            TextViewBindingAdapter.setText(this.onlineNick, onlineNick);
            CompoundButtonBindingAdapter.setChecked(this.redropLeft, redropLeft);
            CompoundButtonBindingAdapter.setChecked(this.redropRight, redropRight);
        }
        // Login and account visibility changes only with authed or a full pass (mask 0x14).
        if ((dirtyFlags & 0x14L) != 0) {
            this.instantChat.setVisibility(authedVisibility);
            // The login row takes the opposite visibility to the account views.
            this.mboundView1.setVisibility(loginVisibility);
            this.mboundView14.setVisibility(authedVisibility);
            this.mboundView16.setVisibility(authedVisibility);
            this.mboundView3.setVisibility(authedVisibility);
        }
        // Listeners are attached only on a full pass (bit 0x10 alone), so ordinary setter-driven
        // passes do not attach them again. Each widget gets the listener whose id routes back to
        // its own field.
        if ((dirtyFlags & 0x10L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.instantChat, instantChatandroidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView10, mboundView10androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView11, mboundView11androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView12, mboundView12androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView13, mboundView13androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView14, mboundView14androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView16, mboundView16androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView17, mboundView17androidCheckedAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, mboundView2androidTextAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView20, mboundView20androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView21, mboundView21androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView5, mboundView5androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView6, mboundView6androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView8, mboundView8androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView9, mboundView9androidCheckedAttrChanged);
        }
        // mboundView14 reflects the chat LiveData, not props, so it follows mask 0x11.
        if ((dirtyFlags & 0x11L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mboundView14, chatEnabledValue);
        }
        // Uses clanQuestTimerVisibility, which was decided under mask 0x1c.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.mboundView17.setVisibility(clanQuestTimerVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView29, versionText);
        }
    }
    // dirty flag: 0x1 chatEnabled, 0x2 version, 0x4 authed, 0x8 props, 0x10 all
    public long mDirtyFlags = -1L;
}
