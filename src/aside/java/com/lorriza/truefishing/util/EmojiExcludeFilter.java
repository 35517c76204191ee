/*
 * Rejects an insertion when any char in source[start, end) is a surrogate half or an OTHER_SYMBOL
 * char by returning an empty string; null keeps the input as typed.
 */
package com.lorriza.truefishing.util;

import android.text.InputFilter;
import android.text.Spanned;

public final class EmojiExcludeFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) return "";
        }
        return null;
    }
}
