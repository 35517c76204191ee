/*
 * Declares the binding for the online log view, which holds a tab layout and two view stubs, one
 * for the chat and one for the clan chat, and has no data variables and no observable fields.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.lorriza.truefishing.widget.LogTabLayout;

public abstract class LogViewOnlineBinding extends ViewDataBinding {
    public final ViewStubProxy chat;
    public final ViewStubProxy clanChat;
    public final LogTabLayout tabLayout;

    public LogViewOnlineBinding(View root, ViewStubProxy chat, ViewStubProxy clanChat, LogTabLayout tabLayout) {
        super(root, 0, null);
        this.chat = chat;
        this.clanChat = clanChat;
        this.tabLayout = tabLayout;
    }
}
