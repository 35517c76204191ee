/*
 * Gives activities a coroutine-based data load: subclasses implement loadInfo, which runs on each
 * return to STARTED once a layout is set, on onRefresh, and after onPostConfigurationChanged.
 */
package com.lorriza.truefishing

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

abstract class BaseLoadActivity: BaseActivity() {
    /**
     * Set only by setContentView, so a STARTED pass before any layout exists skips loading.
     */
    private var initialized = false

    protected abstract suspend fun loadInfo()

    open fun onRefresh() = loadInfoAsync()

    protected fun loadInfoAsync() {
        // Each call starts a new coroutine, and nothing here cancels or merges loads that overlap.
        lifecycleScope.launch { loadInfo() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Reload the info every time the activity comes back, once its layout has been set
            repeatOnLifecycle(Lifecycle.State.STARTED) { if (initialized) loadInfo() }
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initialized = true
    }

    override fun onPostConfigurationChanged() {
        onPostCreate()
        loadInfoAsync()
    }
}
