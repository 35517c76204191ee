/*
 * Saves the auto-scroll checkbox state under "scroll_events" in preferences; apply() writes
 * asynchronously, so the call doesn't block.
 */
package com.lorriza.truefishing.dialogs

import android.content.SharedPreferences
import android.widget.CompoundButton

internal class ScrollEventsCheckListener(private val sp: SharedPreferences) : CompoundButton.OnCheckedChangeListener {
	override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) = sp.edit().putBoolean("scroll_events", checked).apply()
}
