/*
 * Copies a widget's new state back into the settings model when the user edits it. Each instance
 * carries an id chosen by SettingsBindingImpl, and onChange uses that id to pick which view to
 * read and which target to write. Most ids write a GameEngine field on mProps, id 11 sets the chat
 * LiveData, and any id not listed, in practice 14, copies the nickname text. A write whose target
 * is null is dropped.
 */
package com.lorriza.truefishing.databinding;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import com.lorriza.truefishing.GameEngine;

public final class SettingsChangeListener implements InverseBindingListener {
    /**
     * The binding whose views and model fields this listener reads and writes. All fifteen
     * instances built in its constructor share it.
     */
    public final SettingsBindingImpl mClassData;

    public SettingsChangeListener(SettingsBindingImpl clazzDataBindingImpl, int id) {
        mClassId = id;
        mClassData = clazzDataBindingImpl;
    }

    /**
     * Selects the branch in onChange. It is set once in the constructor.
     */
    public final int mClassId;


    @Override
    public final void onChange() {
        // Called by the binding adapters after a checked change or a text change. It reads the
        // widget's current state rather than any argument.
        switch (mClassId) {

            case 0: {
                boolean checked = mClassData.instantChat.isChecked();
                GameEngine props = mClassData.mProps;
                // These writes set no dirty bit and so cause no rebind. The widget already shows
                // the new value.
                if (props != null) {
                    props.instantChatEnabled = checked;
                }
                return;
            }
            case 1: {
                boolean checked = mClassData.mboundView20.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.loc_rtl = checked;
                }
                return;
            }
            // mboundView21 is the inverse RTL button, so its checked state is stored negated. Ids
            // 1 and 2 both write loc_rtl.
            case 2: {
                boolean checked = mClassData.mboundView21.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.loc_rtl = !checked;
                }
                return;
            }
            case 3: {
                boolean checked = mClassData.mboundView5.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.vibration = checked;
                }
                return;
            }
            case 4: {
                boolean checked = mClassData.mboundView6.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.sounds = checked;
                }
                return;
            }
            case 5: {
                boolean checked = mClassData.mboundView8.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.showEffects = checked;
                }
                return;
            }
            case 6: {
                boolean checked = mClassData.mboundView9.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.screenOn = checked;
                }
                return;
            }
            case 7: {
                boolean checked = mClassData.mboundView10.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.landscape = checked;
                }
                return;
            }
            case 8: {
                boolean checked = mClassData.mboundView11.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.tackleSearchEnabled = checked;
                }
                return;
            }
            case 9: {
                boolean checked = mClassData.mboundView12.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.showExp = checked;
                }
                return;
            }
            case 10: {
                boolean checked = mClassData.mboundView13.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.makeBait = checked;
                }
                return;
            }
            case 11: {
                boolean checked = mClassData.mboundView14.isChecked();
                MutableLiveData chatEnabled = mClassData.mChatEnabled;
                if (chatEnabled != null) {
                    // Only this branch leads back into a rebind. setValue notifies the observer
                    // registered in setChatEnabled, which marks bit 0x1.
                    chatEnabled.setValue(checked);
                }
                return;
            }
            case 12: {
                boolean checked = mClassData.mboundView16.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.onlineTourEventsEnabled = checked;
                }
                return;
            }
            case 13: {
                boolean checked = mClassData.mboundView17.isChecked();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.clanQuestTimerEnabled = checked;
                }
                return;
            }
            default: {
                // The default branch covers id 14, the nickname field. Any other unlisted id would
                // also land here and copy that text.
                String nick = mClassData.mboundView2.getText().toString();
                GameEngine props = mClassData.mProps;
                if (props != null) {
                    props.nick = nick;
                }
                return;
            }
        }
    }

}
