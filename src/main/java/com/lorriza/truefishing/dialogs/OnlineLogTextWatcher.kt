/*
 * Enables the send view only while the chat input holds 1 to 200 characters.
 */
package com.lorriza.truefishing.dialogs

import android.text.Editable
import android.text.TextWatcher
import android.view.View

internal class OnlineLogTextWatcher(private val send: View) : TextWatcher {
	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

	override fun afterTextChanged(s: Editable) {
		val length = s.length
		// Whitespace counts, so a lone space enables it.
		send.isEnabled = length in (1..200)
	}
}
