package com.lorriza.truefishing.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.widget.LogTabLayout;

import okhttp3.Dispatcher;

/**
 * Base binding for the online log view: a tab layout over the chat and clan chat panels, with no
 * bound variables.
 */
public abstract class LogViewOnlineBinding extends ViewDataBinding {
    public final Dispatcher chat;
    public final Dispatcher clanChat;
    public final LogTabLayout tabLayout;

    public LogViewOnlineBinding(View root, Dispatcher chat, Dispatcher clanChat, LogTabLayout tabLayout) {
        // Passes no observable fields and no binding component.
        super(root, 0, null);
        this.chat = chat;
        this.clanChat = clanChat;
        this.tabLayout = tabLayout;
    }
}
