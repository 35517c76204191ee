/*
 * Pushes user edits from the settings views back into the model, as the reverse half of two-way
 * data binding. One listener instance is made per bound view, and its classId picks which view
 * onChange reads and which target it writes. Most cases copy a checkbox state into a field of
 * binding.mProps, a GameEngine. One case instead updates the mChatEnabled LiveData, and one copies
 * text into the nick. Each write is skipped when its target on the binding is null.
 */
package com.lorriza.truefishing.databinding;

import android.widget.TextView;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import com.lorriza.truefishing.GameEngine;

public final class AttrChangedListener implements InverseBindingListener {
   /**
    * Selects the view and field pair handled in onChange; values 0 to 12 have their own case, and
    * every other value falls through to the default branch.
    */
   public final byte classId;
   public final SettingsBindingLandImpl binding;

   /**
    * The binding supplies both the source views and the write targets, and they are read fresh on
    * each change, not captured here.
    */
   public AttrChangedListener(SettingsBindingLandImpl binding, byte classId) {
      this.classId = classId;
      this.binding = binding;
   }

   @Override
   public final void onChange() {
      GameEngine props;
      MutableLiveData chatEnabled;
      String text;
      boolean checked;
      switch (this.classId) {
         case 0:
            checked = this.binding.instantChat.isChecked();
            props = this.binding.mProps;
            // If mProps has not been bound yet, the view change is dropped instead of throwing a
            // NullPointerException.
            if (props != null) {
               props.instantChatEnabled = checked;
            }
            break;
         case 1:
            checked = this.binding.mboundView21.isChecked();
            props = this.binding.mProps;
            if (props != null) {
               // Stored inverted: a checked box sets loc_rtl false, while the default branch
               // writes the same flag uninverted, so two views drive one field in opposite senses.
               props.loc_rtl = !checked;
            }
            break;
         case 2:
            checked = this.binding.mboundView5.isChecked();
            props = this.binding.mProps;
            if (props != null) {
               props.vibration = checked;
            }
            break;
         case 3:
            checked = this.binding.mboundView6.isChecked();
            props = this.binding.mProps;
            if (props != null) {
               props.sounds = checked;
            }
            break;
         case 4:
            checked = this.binding.mboundView8.isChecked();
            props = this.binding.mProps;
            if (props != null) {
               props.showEffects = checked;
            }
            break;
         case 5:
            checked = this.binding.mboundView9.isChecked();
            props = this.binding.mProps;
            if (props != null) {
               props.screenOn = checked;
            }
            break;
         case 6:
            checked = this.binding.mboundView10.isChecked();
            props = this.binding.mProps;
            if (props != null) {
               props.landscape = checked;
            }
            break;
         case 7:
            checked = this.binding.mboundView11.isChecked();
            props = this.binding.mProps;
            if (props != null) {
               props.showExp = checked;
            }
            break;
         case 8:
            checked = this.binding.mboundView12.isChecked();
            props = this.binding.mProps;
            if (props != null) {
               props.makeBait = checked;
            }
            break;
         case 9:
            checked = this.binding.mboundView14.isChecked();
            chatEnabled = this.binding.mChatEnabled;
            // Uses setValue, so observers of mChatEnabled are notified; LiveData requires setValue
            // to be called on the main thread.
            if (chatEnabled != null) {
               chatEnabled.setValue(checked);
            }
            break;
         case 10:
            checked = this.binding.mboundView16.isChecked();
            props = this.binding.mProps;
            if (props != null) {
               props.onlineTourEventsEnabled = checked;
            }
            break;
         case 11:
            checked = this.binding.mboundView17.isChecked();
            props = this.binding.mProps;
            if (props != null) {
               props.clanQuestTimerEnabled = checked;
            }
            break;
         case 12:
            // The only text case; toString stores a snapshot of the current text in nick.
            text = ((TextView)this.binding.mboundView2).getText().toString();
            props = this.binding.mProps;
            if (props != null) {
               props.nick = text;
            }
            break;
         default:
            // Reached for classId 13 and for any value not matched above.
            checked = this.binding.mboundView20.isChecked();
            props = this.binding.mProps;
            if (props != null) {
               props.loc_rtl = checked;
            }
      }

   }
}
