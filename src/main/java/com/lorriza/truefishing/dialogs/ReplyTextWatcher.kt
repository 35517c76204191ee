/*
 * Keeps the reply button enabled only while the input has a non-whitespace character; unlike the
 * online log watcher, it sets no length bound.
 */
package com.lorriza.truefishing.dialogs

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button

internal class ReplyTextWatcher(private val send: Button) : TextWatcher {
	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
	override fun afterTextChanged(s: Editable) { send.isEnabled = !s.isBlank() }
}
