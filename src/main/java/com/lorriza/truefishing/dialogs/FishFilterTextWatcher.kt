/*
 * Passes each finished edit of a text field to a list Filter, so the list narrows as the player
 * types; the other two callbacks do nothing.
 */
package com.lorriza.truefishing.dialogs

import android.text.Editable
import android.text.TextWatcher
import android.widget.Filter

internal class FishFilterTextWatcher(private val filter: Filter) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {
        filter.filter(s)
    }
}
