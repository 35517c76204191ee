/*
 * Runs the sync dialog or the main activity's init when the dialog is clicked. The activity must
 * be an ActMain, or the cast throws ClassCastException.
 */
package com.lorriza.truefishing.dialogs;

import android.content.DialogInterface;

import com.lorriza.truefishing.ActMain;
import com.lorriza.truefishing.BaseActivity;

public final class SyncOrInitClickListener implements DialogInterface.OnClickListener {
    public final boolean sync;
    public final BaseActivity activity;

    public SyncOrInitClickListener(BaseActivity act, boolean sync) {
        this.sync = sync;
        activity = act;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        if (sync)
            new SyncDialog((ActMain)activity).execute();
        else ((ActMain)activity).init();
    }
}
