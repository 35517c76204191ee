/*
 * Abstract binding for the clan_chat layout that exposes its five views: the input field, the
 * scroll container and its text, the send button and the LinearLayout tab3. It binds no values.
 */
package com.lorriza.truefishing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.ChatScrollView;

public abstract class ClanChatBinding extends ViewDataBinding {
    public final EditText clanChatInput;
    public final ChatScrollView clanChatSv;
    public final AppCompatTextView clanChatText;
    public final ImageButton clanSend;
    public final LinearLayout tab3;

    public ClanChatBinding(View root, EditText editText, ChatScrollView chatScrollView, AppCompatTextView appCompatTextView, ImageButton imageButton, LinearLayout linearLayout) {
        super(root, 0, null);
        this.clanChatInput = editText;
        this.clanChatSv = chatScrollView;
        this.clanChatText = appCompatTextView;
        this.clanSend = imageButton;
        this.tab3 = linearLayout;
    }

    /**
     * Inflates clan_chat with no parent and without attaching it, leaving the caller to add the
     * root to a container.
     */
    public static ClanChatBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.clan_chat, null, false);
    }
}
