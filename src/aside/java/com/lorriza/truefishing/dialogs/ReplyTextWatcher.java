/*
 * Keeps a reply send button enabled only while the text holds at least one non-whitespace
 * character.
 */
package com.lorriza.truefishing.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import kotlin.text.StringsKt;

public final class ReplyTextWatcher implements TextWatcher {
    public final byte kind;
    public final Button send;

    public ReplyTextWatcher(Button view, byte kind) {
        this.kind = kind;
        send = view;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Both kinds apply the same rule after every edit: "   " disables the button and " hi" enables
     * it.
     */
    @Override public void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
                send.setEnabled(!StringsKt.isBlank(s));
                break;
            default:
                send.setEnabled(!StringsKt.isBlank(s));
                break;
        }
    }
}
