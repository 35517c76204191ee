/*
 * Runs _SegmentedByteString.localize on the app instance and saves Settings off the UI thread.
 * After the base dialog's post-execute step, it restarts the hosting activity with the "lang" tag.
 */
package com.lorriza.truefishing.dialogs;

import android.app.Activity;

import com.lorriza.truefishing.ActMain;
import com.lorriza.truefishing.App;
import com.lorriza.truefishing.classes.Settings;

import kotlin.Unit;

import okio._SegmentedByteString;

public final class InitLocalizationDialog extends AsyncDialog {

    public InitLocalizationDialog(Activity act, int titleId, int msgId) {
        super(act, titleId, msgId);
    }

    @Override
    public final Object doInBackground() {
        _SegmentedByteString.localize(App.INSTANCE);
        Settings.save();
        return Unit.INSTANCE;
    }

    @Override
    public final void onPostExecute(Object result) {
        // The hosting activity must be an ActMain, or this cast throws ClassCastException.
        super.onPostExecute(result);

        ((ActMain) act).restart("lang");
    }
}
