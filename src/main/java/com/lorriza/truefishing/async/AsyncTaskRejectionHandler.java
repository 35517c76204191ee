/*
 * Handles tasks rejected by the main AsyncTask pool by sending them to a backup pool. The backup
 * is created once, on first rejection, under this handler's lock. It has five threads and an
 * unbounded queue, so it never rejects; idle threads end after 3 seconds, core threads included.
 */
package com.lorriza.truefishing.async;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncTaskRejectionHandler implements RejectedExecutionHandler {
    @Override // java.util.concurrent.RejectedExecutionHandler
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        Log.w("AsyncTask", "Exceeded ThreadPoolExecutor pool size");
        synchronized (this) {
            if (AsyncTask.sBackupExecutor == null) {
                ThreadPoolExecutor threadPoolExecutor2 = new ThreadPoolExecutor(5, 5, 3L, TimeUnit.SECONDS, new LinkedBlockingQueue(), AsyncTask.sThreadFactory);
                AsyncTask.sBackupExecutor = threadPoolExecutor2;
                threadPoolExecutor2.allowCoreThreadTimeOut(true);
            }
        }
        AsyncTask.sBackupExecutor.execute(runnable);
    }
}
