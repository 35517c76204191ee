/*
 * Shared coroutine scope on Dispatchers.IO under a SupervisorJob, so one failing task leaves the
 * others running; runOnUIThread runs work on the main thread.
 */
package com.lorriza.truefishing.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AppScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO) {
    @JvmStatic
    fun runOnUIThread(runnable: Runnable) {
        launch(Dispatchers.Main.immediate) { runnable.run() }
    }
}
