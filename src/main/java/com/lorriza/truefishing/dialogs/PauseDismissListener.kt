/*
 * When the pause popup is dismissed, resumes background sounds and clears act.pwPause.
 */
package com.lorriza.truefishing.dialogs

import android.widget.PopupWindow

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.util.BackSounds

internal class PauseDismissListener(private val act: ActLocation): PopupWindow.OnDismissListener { override fun onDismiss() { BackSounds.resume(); act.pwPause = null } }
