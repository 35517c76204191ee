/*
 * Rejects any typed or pasted chunk that contains surrogate characters or "other symbol"
 * characters, so a paste of "hi😀" is dropped whole. Returning null keeps the input unchanged.
 */
package com.lorriza.truefishing.util

import android.text.InputFilter
import android.text.Spanned

class EmojiExcludeFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        for (i in start until end) {
            val type = Character.getType(source[i])

            if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                return ""
            }
        }

        return null
    }
}
