/*
 * Acts on the choice from a three-item menu about a chat log entry. Choice 0 replies, choice 1
 * shows the sender's profile, and choice 2 opens a ban or claim dialog for that entry's nick and
 * time. Any other choice does nothing.
 */
package com.lorriza.truefishing.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.R;

import kotlin.text.CharsKt;

public final class LogItemClickListener implements DialogInterface.OnClickListener {
    public final boolean banned;
    public final long time;
    public final String name;
    public final ActLocation activity;

    public LogItemClickListener(ActLocation act, String nick, boolean clan, long t) {
        activity = act;
        name = nick;
        banned = clan;
        time = t;
    }

    @Override public void onClick(DialogInterface dlg, int which) {
        switch (which) {
            case 0: //reply
                // When the chat log view is present, the nick and a comma are appended to its
                // input, so "Sam" becomes "Sam, ". Otherwise a separate reply dialog opens.
                if (activity.logView != null) {
                    TextView edit = activity.logView.findViewById(R.id.chat_input);
                    if (edit != null) edit.append(name + ", ");
                } else CharsKt.showReplyDialog(activity, name, false);
                break;
            case 1: //profile
                new UserProfileDialog(activity, name).show();
                break;
            case 2: //ban or claim
                // The flag passed in as clan picks the ban dialog when true and the claim dialog
                // when false.
                if (banned) new BanDialog(activity, name, time).show();
                else new ClaimDialog(activity, name, time).show();
                break;
        }
    }
}
