/*
 * Pushes a user's edit on one settings view back into the bound data, the reverse of the direction
 * handled by SettingsBindingLandImpl.executeBindings. SettingsBindingLandImpl creates each
 * instance with a fixed index that picks one view and one target. onChange reads that view's
 * current checked state or text and stores it in the shared GameEngine held in mProps, or in the
 * mChatEnabled LiveData. If the target is null at that moment, the edit is dropped without error.
 */
package com.lorriza.truefishing.databinding;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import com.lorriza.truefishing.GameEngine;

public final class SettingsBindingLandImpl$1 implements InverseBindingListener {
    /**
     * Fixed at construction and used to choose the switch branch in onChange.
     * SettingsBindingLandImpl assigns 0 to 14, one per listener field, so the value must match the
     * view that this listener is attached to.
     */
    public final int classId;
    /**
     * Back reference used to reach the views and the current mProps and mChatEnabled at the moment
     * of the change, so a later setProps call is picked up without recreating the listener.
     */
    public final SettingsBindingLandImpl binding;

    public SettingsBindingLandImpl$1(SettingsBindingLandImpl binding, int i) {
        this.classId = i;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        int i = this.classId;
        SettingsBindingLandImpl binding = this.binding;
        // Each branch reads the view before it looks up the target, so the view state is captured
        // even when the target turns out to be null. Nothing is written back to the view here.
        switch (i) {
            case 0:
                boolean isChecked = binding.instantChat.isChecked();
                GameEngine props = binding.mProps;
                if (props != null) {
                    props.instantChatEnabled = isChecked;
                    return;
                }
                return;
            case 1:
                boolean isChecked2 = binding.mboundView21.isChecked();
                GameEngine props2 = binding.mProps;
                if (props2 != null) {
                    props2.loc_rtl = isChecked2;
                    return;
                }
                return;
            // Cases 1 and 2 are two radio buttons for one flag. Checking mboundView21 sets loc_rtl
            // true, while checking mboundView22 sets it false. For example, tapping mboundView22
            // gives isChecked3 = true and therefore loc_rtl = false.
            case 2:
                boolean isChecked3 = binding.mboundView22.isChecked();
                GameEngine props3 = binding.mProps;
                if (props3 != null) {
                    props3.loc_rtl = !isChecked3;
                    return;
                }
                return;
            case 3:
                boolean isChecked4 = binding.mboundView5.isChecked();
                GameEngine props4 = binding.mProps;
                if (props4 != null) {
                    props4.vibration = isChecked4;
                    return;
                }
                return;
            case 4:
                boolean isChecked5 = binding.mboundView6.isChecked();
                GameEngine props5 = binding.mProps;
                if (props5 != null) {
                    props5.sounds = isChecked5;
                    return;
                }
                return;
            case 5:
                boolean isChecked6 = binding.mboundView8.isChecked();
                GameEngine props6 = binding.mProps;
                if (props6 != null) {
                    props6.showEffects = isChecked6;
                    return;
                }
                return;
            case 6:
                boolean isChecked7 = binding.mboundView9.isChecked();
                GameEngine props7 = binding.mProps;
                if (props7 != null) {
                    props7.screenOn = isChecked7;
                    return;
                }
                return;
            case 7:
                boolean isChecked8 = binding.mboundView10.isChecked();
                GameEngine props8 = binding.mProps;
                if (props8 != null) {
                    props8.landscape = isChecked8;
                    return;
                }
                return;
            case 8:
                boolean isChecked9 = binding.mboundView11.isChecked();
                GameEngine props9 = binding.mProps;
                if (props9 != null) {
                    props9.tackleSearchEnabled = isChecked9;
                    return;
                }
                return;
            case 9:
                boolean isChecked10 = binding.mboundView12.isChecked();
                GameEngine props10 = binding.mProps;
                if (props10 != null) {
                    props10.showExp = isChecked10;
                    return;
                }
                return;
            case 10:
                boolean isChecked11 = binding.mboundView13.isChecked();
                GameEngine props11 = binding.mProps;
                if (props11 != null) {
                    props11.makeBait = isChecked11;
                    return;
                }
                return;
            // Unlike the other cases, this one goes to the LiveData rather than to GameEngine.
            // setValue notifies the LiveData's observers, and LiveData.setValue must be called on
            // the main thread.
            case 11:
                boolean isChecked12 = binding.mboundView15.isChecked();
                MutableLiveData mutableLiveData = binding.mChatEnabled;
                if (mutableLiveData != null) {
                    mutableLiveData.setValue(Boolean.valueOf(isChecked12));
                    return;
                }
                return;
            case 12:
                boolean isChecked13 = binding.mboundView17.isChecked();
                GameEngine props12 = binding.mProps;
                if (props12 != null) {
                    props12.onlineTourEventsEnabled = isChecked13;
                    return;
                }
                return;
            case 13:
                boolean isChecked14 = binding.mboundView18.isChecked();
                GameEngine props13 = binding.mProps;
                if (props13 != null) {
                    props13.clanQuestTimerEnabled = isChecked14;
                    return;
                }
                return;
            // Reached for index 14, the listener on the nick text field, and also for any index
            // outside 0 to 13. getText().toString() takes a copy of the current text as a String.
            default:
                String obj = binding.mboundView2.getText().toString();
                GameEngine props14 = binding.mProps;
                if (props14 != null) {
                    props14.nick = obj;
                    return;
                }
                return;
        }
    }
}
