/*
 * Enables the rename dialog's OK button only while the entered name has non-whitespace text, so
 * blank names cannot be confirmed.
 */
package com.lorriza.truefishing.dialogs

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button

class RenameTextWatcher(private val button: Button) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        // Text made only of spaces, e.g. "   ", counts as blank and disables the button.
        button.isEnabled = s.isNotBlank()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

}
