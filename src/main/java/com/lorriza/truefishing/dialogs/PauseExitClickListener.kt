/*
 * Any click on the view leaves through act.exit().
 */
package com.lorriza.truefishing.dialogs

import android.view.View

import com.lorriza.truefishing.ActLocation

internal class PauseExitClickListener(private val act: ActLocation): View.OnClickListener { override fun onClick(v: View?) = act.exit() }
