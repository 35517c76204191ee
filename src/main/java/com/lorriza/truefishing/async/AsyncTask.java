/*
 * Runs a task's doInBackground on a pooled worker thread and delivers progress and the result back
 * on the main thread through one shared Handler. execute may be called once per instance: it calls
 * onPreExecute on the calling thread, hands the parameters to mWorker and submits mFuture to
 * sExecutor. The worker posts message 1 with the result, and publishProgress posts message 2.
 * InternalHandler turns these into onPostExecute or onCancelled, and into onProgressUpdate. When
 * all 20 pool threads are busy, work overflows to a 5-thread backup pool created on first need.
 */
package com.lorriza.truefishing.async;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTask <Params, Progress, Result> {
    public static class AsyncTaskResult<Data> {
        public final AsyncTask mTask;
        public final Data[] mData;

        public AsyncTaskResult(AsyncTask task, Object[] data) {
            mTask = task;
            mData = (Data[]) data;
        }
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    public static class InternalHandler extends Handler {
        public InternalHandler() {
            // Bound to the main looper, so every callback it dispatches runs on the UI thread,
            // whichever thread posted the message.
            super(Looper.getMainLooper());
        }

        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;

            switch (msg.what) {
                case 1:
                    AsyncTask task = result.mTask;
                    Object[] objArr = result.mData;
                    Object mResult = objArr[0];

                    // A task that was cancelled or that failed in the background gets onCancelled
                    // instead of onPostExecute, and is marked FINISHED either way.
                    if ((task).isCancelled()) {
                        task.onCancelled();
                    } else {
                        task.onPostExecute(mResult);
                    }
                    task.mStatus = Status.FINISHED;
                    break;
                case 2:
                    AsyncTask t = result.mTask;
                    t.onProgressUpdate(result.mData);
                    break;
            }
        }
    }

    public static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        public Params[] mParams;
    }

    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        public final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 by one counter shared by the main and backup pools,
            // giving names such as AsyncTask #1 and AsyncTask #2.
            return new Thread(
                    r, "AsyncTask #" + this.mCount.getAndIncrement());
        }
    };

    public static final RejectedExecutionHandler sRunOnSerialPolicy =
            new RejectedExecutionHandler() {
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    Log.w("AsyncTask", "Exceeded ThreadPoolExecutor pool size");
                    synchronized (this) {
                        if (AsyncTask.sBackupExecutor == null) {
                            // Created once, under the lock, with five threads and an unbounded
                            // queue, so overflow work waits instead of being rejected again. Its
                            // core threads time out after three idle seconds.
                            ThreadPoolExecutor threadPoolExecutor =
                                    new ThreadPoolExecutor(5, 5, 3, TimeUnit.SECONDS, new LinkedBlockingQueue(), AsyncTask.sThreadFactory);
                            AsyncTask.sBackupExecutor = threadPoolExecutor;
                            AsyncTask.sBackupExecutor.allowCoreThreadTimeOut(true);
                        }
                    }
                    AsyncTask.sBackupExecutor.execute(r);
                }
            };
    public static ThreadPoolExecutor sBackupExecutor;
    /**
     * SynchronousQueue holds nothing, so once 20 threads are busy the next task is rejected.
     * sRunOnSerialPolicy, installed in the static block, then reroutes it to the backup pool.
     */
    public static final Executor sExecutor =
            new ThreadPoolExecutor(8, 20, 3, TimeUnit.SECONDS, new SynchronousQueue(), sThreadFactory);
    public static final InternalHandler sHandler = new InternalHandler();

    public final AtomicBoolean mCancelled = new AtomicBoolean();
    public final FutureTask<Result> mFuture;

    public volatile Status mStatus = Status.PENDING;

    public final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    public final WorkerRunnable<Params, Result> mWorker;

    protected abstract Result doInBackground(Params... paramsArr);

    protected void onCancelled() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... progressArr) {
    }

    static {
        ((ThreadPoolExecutor) sExecutor).setRejectedExecutionHandler(sRunOnSerialPolicy);
    }

    public AsyncTask() {
        this.mWorker = new WorkerRunnable<Params, Result>() {
            public Result call() {
                // Marks that the body has started, so mFuture.done does not post a second result.
                mTaskInvoked.set(true);

                Result result = null;
                try {
                    // 10 is Android's background priority, which keeps this work below the UI
                    // thread.
                    Process.setThreadPriority(10);
                    result = doInBackground(this.mParams);
                    Binder.flushPendingCommands();
                    return result;
                } catch (Throwable th) {
                    // A failure sets the cancelled flag, so the main thread gets onCancelled with
                    // a null result rather than onPostExecute.
                    mCancelled.set(true);
                    throw th;
                } finally {
                    // Runs on success and on failure alike, so the main thread hears from the task
                    // in both cases.
                    postResult(result);
                }
            }
        };
        this.mFuture = new FutureTask<Result>(this.mWorker) {
            public void done() {
                try {
                    // Posts only when call() never started, as with a task cancelled while still
                    // queued. In that case get throws CancellationException, null is posted and
                    // the handler calls onCancelled.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Log.w("AsyncTask", e);
                } catch (ExecutionException e2) {
                    // An exception from doInBackground surfaces here again, wrapped together with
                    // its original cause.
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e2.getCause());
                } catch (CancellationException e3) {
                    postResultIfNotInvoked(null);
                }
            }

            private void postResultIfNotInvoked(Result result) {
                if (!mTaskInvoked.get()) {
                    postResult(result);
                }
            }
        };
    }

    public final boolean cancel() {
        // The flag is set before the future is cancelled, so the handler picks onCancelled even if
        // the result message is already queued. cancel(true) interrupts a running worker.
        mCancelled.set(true);
        return mFuture.cancel(true);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... paramsArr) {
        if (this.mStatus != Status.PENDING) {
            // Ordinal 1 is RUNNING and 2 is FINISHED, so a second execute on the same instance
            // throws.
            switch (mStatus.ordinal()) {
                case 1:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case 2:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        mStatus = Status.RUNNING;

        onPreExecute();

        mWorker.mParams = paramsArr;
        sExecutor.execute(mFuture);

        return this;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final void postResult(Result result) {
        Message message = sHandler.obtainMessage(1,
                new AsyncTaskResult(this, new Object[]{result}));
        message.sendToTarget();
    }

    @SafeVarargs
    public final void publishProgress(Progress... progressArr) {
        // Progress published after cancel is dropped.
        if (!isCancelled()) {
            AsyncTask.sHandler.obtainMessage(2,
                    new AsyncTaskResult(this, progressArr)).sendToTarget();
        }
    }
}
