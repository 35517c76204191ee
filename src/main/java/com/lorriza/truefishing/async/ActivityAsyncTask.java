/*
 * Binds an AsyncTask to an Activity held only through a WeakReference, so a running task does not
 * keep a destroyed screen alive. The pre and post callbacks reach the Activity-taking overloads
 * only while the Activity can still be reached; otherwise they are skipped without notice.
 */
package com.lorriza.truefishing.async;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class ActivityAsyncTask extends AsyncTask {
    public final WeakReference activity;

    public void onPreExecute(Activity activity) {
    }

    public abstract void onPostExecute(Activity activity, Object obj);

    public ActivityAsyncTask(Activity activity) {
        this.activity = new WeakReference(activity);
    }

    @Override // com.lorriza.truefishing.async.AsyncTask
    public final void onPreExecute() {
        Activity activity = (Activity) this.activity.get();
        if (activity != null) {
            onPreExecute(activity);
        }
    }

    @Override // com.lorriza.truefishing.async.AsyncTask
    public final void onPostExecute(Object obj) {
        Activity activity = (Activity) this.activity.get();
        if (activity != null) {
            onPostExecute(activity, obj);
        }
    }
}
