/*
 * Wraps a message in a Runnable so that running it shows a short toast on the given activity.
 */
package com.lorriza.truefishing.gameplay

import android.app.Activity

import com.lorriza.truefishing.BaseActivity

import com.lorriza.truefishing.util.HTML

class ShowToastRunnable(
    activity: BaseActivity,
    private val msg: String,
    private val toastTypeValue: Int
) : Runnable {
    private val activity: Activity = activity

    /**
     * Every toastTypeValue, zero or any other, leads to the same short toast.
     */
    override fun run() = when (toastTypeValue) {
        0 -> HTML.showShortToast(activity as BaseActivity, msg)
        else -> HTML.showShortToast(activity as BaseActivity, msg)
    }
}
