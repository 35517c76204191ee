/*
 * Pairs a task with its result for posting to AsyncTask.sHandler.
 */
package com.lorriza.truefishing.async;

public final class AsyncTaskResult {
    public final AsyncTask mTask;
    public final Object mData;

    public AsyncTaskResult(AsyncTask asyncTask, Object obj) {
        this.mTask = asyncTask;
        this.mData = obj;
    }
}
