/*
 * After each edit, copies the chat input into the messenger's stored text and enables the send
 * button only when that text is not blank. SendClickListener later reads this stored text through
 * getChatText. Kind 0 pairs ChatMessenger with ChatBindingImpl, and any other kind pairs
 * ClanMessenger with ClanChatBinding. A mismatched pair throws ClassCastException on the first
 * edit.
 */
package com.lorriza.truefishing.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.databinding.ChatBindingImpl;
import com.lorriza.truefishing.databinding.ClanChatBinding;
import com.lorriza.truefishing.web.ChatMessenger;
import com.lorriza.truefishing.web.ClanMessenger;
import com.lorriza.truefishing.web.Messenger;

import kotlin.text.StringsKt;

public final class ChatInputTextWatcher implements TextWatcher {
    public final byte kind;
    public final Messenger messenger;
    public final ViewDataBinding binding;

    public ChatInputTextWatcher(Messenger mes, ViewDataBinding view, byte kind) {
        this.kind = kind;
        messenger = mes;
        binding = view;
    }

    /**
     * The kinds run the opposite way from SendClickListener, where 0 selects clan chat. The text
     * is stored before the button is toggled, so an enabled button always matches the stored text.
     */
    @Override public void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
                ((ChatMessenger)messenger).setChatText(s.toString());
                ((ChatBindingImpl)binding).send.setEnabled(!StringsKt.isBlank(s));
                break;
            default:
                ((ClanMessenger)messenger).setChatText(s.toString());
                ((ClanChatBinding)binding).clanSend.setEnabled(!StringsKt.isBlank(s));
                break;
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
