/*
 * Closes the pause popup; act.pwPause must be non-null when this runs.
 */
package com.lorriza.truefishing.dialogs

import android.view.View

import com.lorriza.truefishing.ActLocation

internal class PauseCloseClickListener(private val act: ActLocation): View.OnClickListener { override fun onClick(v: View?) = act.pwPause!!.dismiss() }
