/*
 * Copies a widget's current state back into the settings model when two-way data binding reports a
 * change. One listener class serves many widgets: the byte given at construction picks which
 * control is read and which target is written. Most cases read a checkbox and store its state on
 * the binding's GameEngine props object. Case 9 posts to a MutableLiveData instead, and the
 * default case copies text. Each write is skipped when its target is null.
 */
package com.lorriza.truefishing.databinding;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import com.lorriza.truefishing.GameEngine;

public final class SettingsBindingImpl$1 implements InverseBindingListener {
    /**
     * Selects the branch taken in onChange. Values 0 to 12 have their own cases and any other
     * value falls to the default, so each bound widget needs its own distinct id.
     */
    public final byte classId;
    public final SettingsBindingImpl binding;

    /**
     * Only the binding reference is kept, and mProps is read again on every change, so replacing
     * props on the binding redirects later writes to the new object.
     */
    public SettingsBindingImpl$1(SettingsBindingImpl settingsBindingImpl, byte b) {
        this.classId = b;
        this.binding = settingsBindingImpl;
    }

    @Override
    public final void onChange() {
        switch (this.classId) {
            case 0: {
                boolean checked = this.binding.instantChat.isChecked();
                GameEngine props = this.binding.mProps;
                // A null props means no model is bound yet; the change is dropped rather than
                // queued, so it is not applied once props arrives.
                if (props != null) {
                    props.instantChatEnabled = checked;
                    return;
                }
                return;
            }
            case 1: {
                // The stored value is the inverse of the checkbox: checked writes false to
                // loc_rtl. Case 12 writes the same field uninverted, so these two widgets act as
                // opposite choices for one setting.
                boolean rtl = !this.binding.mboundView20.isChecked();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    props.loc_rtl = rtl;
                    return;
                }
                return;
            }
            case 2: {
                boolean checked = this.binding.mboundView5.isChecked();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    props.vibration = checked;
                    return;
                }
                return;
            }
            case 3: {
                boolean checked = this.binding.mboundView6.isChecked();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    props.sounds = checked;
                    return;
                }
                return;
            }
            case 4: {
                boolean checked = this.binding.mboundView8.isChecked();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    props.showEffects = checked;
                    return;
                }
                return;
            }
            case 5: {
                boolean checked = this.binding.mboundView9.isChecked();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    props.screenOn = checked;
                    return;
                }
                return;
            }
            case 6: {
                boolean checked = this.binding.mboundView10.isChecked();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    props.landscape = checked;
                    return;
                }
                return;
            }
            case 7: {
                boolean checked = this.binding.mboundView11.isChecked();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    props.showExp = checked;
                    return;
                }
                return;
            }
            case 8: {
                boolean checked = this.binding.mboundView12.isChecked();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    props.makeBait = checked;
                    return;
                }
                return;
            }
            case 9: {
                boolean checked = this.binding.mboundView13.isChecked();
                // Unlike the other cases, this one targets LiveData rather than a props field, so
                // active observers are notified through setValue.
                MutableLiveData<Boolean> mutableLiveData = this.binding.mChatEnabled;
                if (mutableLiveData != null) {
                    boolean enabled;
                    // The branch maps checked directly to enabled: a checked widget posts
                    // Boolean.TRUE and an unchecked one posts Boolean.FALSE.
                    if (checked) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    mutableLiveData.setValue(Boolean.valueOf(enabled));
                    return;
                }
                return;
            }
            case 10: {
                boolean checked = this.binding.mboundView15.isChecked();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    props.onlineTourEventsEnabled = checked;
                    return;
                }
                return;
            }
            case 11: {
                boolean checked = this.binding.mboundView16.isChecked();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    props.clanQuestTimerEnabled = checked;
                    return;
                }
                return;
            }
            case 12: {
                boolean checked = this.binding.mboundView19.isChecked();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    // Shares loc_rtl with case 1, so whichever widget changed last decides the
                    // stored value.
                    props.loc_rtl = checked;
                    return;
                }
                return;
            }
            default: {
                // Reached by every classId not listed above. toString turns the widget's current
                // text into a String, and nick receives that String.
                String text = this.binding.mboundView2.getText().toString();
                GameEngine props = this.binding.mProps;
                if (props != null) {
                    props.nick = text;
                    return;
                }
                return;
            }
        }
    }
}
