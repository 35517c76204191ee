/*
 * Runs background work while a non-cancelable, indeterminate ProgressDialog is on screen. The
 * dialog is shown before the work starts, its message is replaced on each progress update, and it
 * is dismissed when the result arrives. Subclasses supply the work and can read act and dialog.
 */
package com.lorriza.truefishing.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;

import com.lorriza.truefishing.async.AsyncTask;

import kotlin.Unit;

public abstract class AsyncDialog<T> extends AsyncTask<Unit, String, T> {

    public final Activity act;
    public final ProgressDialog dialog;

    public AsyncDialog(Activity act, int title, int message) {
        this.act = act;
        this.dialog = new ProgressDialog(act);

        // A title of 0 leaves the dialog without a title, but message must be a valid string
        // resource.
        if (title != 0) dialog.setTitle(title);
        dialog.setMessage(act.getString(message));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    @Override
    public void onPreExecute() {
        dialog.show();
    }

    @Override
    public void onProgressUpdate(String[] values) {
        // Only the first progress value is shown, so callers should publish a single string.
        dialog.setMessage(values[0]);
    }

    @Override
    public void onPostExecute(T result) {
        // Activity.isDestroyed exists from API 17, and dismissing once the activity is destroyed
        // is skipped. On older versions the IllegalArgumentException that dismiss can throw is
        // swallowed instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!act.isDestroyed()) dialog.dismiss();
        } else try {
            dialog.dismiss();
        } catch (IllegalArgumentException ignored) {}
    }
}
