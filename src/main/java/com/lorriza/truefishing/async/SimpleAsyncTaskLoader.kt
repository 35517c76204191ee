/*
 * Runs the supplied function on a loader thread. Starting always forces a fresh load, and stopping
 * or resetting cancels any load still running.
 */
package com.lorriza.truefishing.async

import android.content.AsyncTaskLoader
import android.content.Context

class SimpleAsyncTaskLoader<T>(
    context: Context,
    private val supplier: () -> T
) : AsyncTaskLoader<T>(context) {
    override fun loadInBackground(): T = supplier()

    override fun onStartLoading() {
        forceLoad()
    }

    override fun onReset() {
        super.onReset()
        cancelLoad()
    }

    override fun onStopLoading() {
        cancelLoad()
    }
}
