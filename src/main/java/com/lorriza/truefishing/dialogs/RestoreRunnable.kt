/*
 * Closes out a restore alert according to its mode. Mode 0 returns RESULT_OK with action "restore"
 * and finishes, but only on success. Any other mode does the same on success and exits the process
 * on failure.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.Intent

import com.lorriza.truefishing.BaseActivity

internal class RestoreRunnable(
        private val restored: Boolean,
        private val act: BaseActivity,
        classId: Int
) : Runnable {

    private val classId: Int

    init {
        this.classId = classId
    }

    override fun run() {
        when (classId) {
            0 -> {
                // In mode 0 a failed restore leaves the activity open.
                if (!restored) return
                act.setResult(Activity.RESULT_OK, Intent().putExtra("action", "restore"))
                act.finish()
            }
            else -> {
                if (restored) {
                    act.setResult(Activity.RESULT_OK, Intent().putExtra("action", "restore"))
                    act.finish()
                } else {
                    System.exit(0)
                }
            }
        }
    }
}
