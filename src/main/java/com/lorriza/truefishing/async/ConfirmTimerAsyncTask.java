/*
 * Counts down 30 seconds on a confirm button: it shows and disables the button, updates its text
 * with the seconds left, then restores the label and enables it. A null button turns every step
 * into a no-op.
 */
package com.lorriza.truefishing.async;

import android.widget.Button;

import com.lorriza.truefishing.R;

import kotlin.Unit;

public final class ConfirmTimerAsyncTask extends AsyncTask {
    public Button button;

    @Override // com.lorriza.truefishing.async.AsyncTask
    public final void onPreExecute() {
        Button button = this.button;
        if (button == null) {
            return;
        }
        // 0 is View.VISIBLE.
        button.setVisibility(0);
        button.setEnabled(false);
    }

    @Override // com.lorriza.truefishing.async.AsyncTask
    public final Object doInBackground(Object... params) {
        // Sleeps before each update, so 30 appears after one second and 1 after about thirty;
        // cancellation or an interrupt ends the countdown early.
        for (int i = 30; i > 0 && !this.mCancelled.get(); i--) {
            try {
                Thread.sleep(1000L);
                Button button = this.button;
                if (button != null) {
                    publishProgress(button.getResources().getString(R.string.auth_email_change_confirm_s, Integer.valueOf(i)));
                }
            } catch (InterruptedException unused) {
                break;
            }
        }
        return Unit.INSTANCE;
    }

    @Override // com.lorriza.truefishing.async.AsyncTask
    public final void onProgressUpdate(Object... values) {
        String str = (String) values[0];
        Button button = this.button;
        if (button == null) {
            return;
        }
        button.setText(str);
    }

    @Override // com.lorriza.truefishing.async.AsyncTask
    public final void onPostExecute(Object obj) {
        Button button = this.button;
        if (button == null) {
            return;
        }
        button.setText(R.string.auth_email_change_confirm);
        button.setEnabled(true);
        // Dropping the reference makes any later callback skip the button.
        this.button = null;
    }
}
