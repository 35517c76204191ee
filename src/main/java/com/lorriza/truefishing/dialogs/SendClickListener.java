/*
 * Sends the text held in the messenger field when the send button is clicked. The message itself
 * goes through the activity's current messenger: the props' clanMessenger for kind 0, or the
 * location's chatMessenger for any other kind. The button stays disabled until the send job ends,
 * which blocks duplicate sends.
 */
package com.lorriza.truefishing.dialogs;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.BroadcastActivity;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.databinding.ChatBindingImpl;
import com.lorriza.truefishing.databinding.ClanChatBinding;
import com.lorriza.truefishing.web.ChatMessenger;
import com.lorriza.truefishing.web.ClanMessenger;
import com.lorriza.truefishing.web.Messenger;
import com.lorriza.truefishing.web.models.ChatMessage;
import com.lorriza.truefishing.web.models.ClanMessage;

import kotlin.Unit;
import kotlinx.coroutines.Job;

public final class SendClickListener implements View.OnClickListener {
    public final byte kind;
    public final BroadcastActivity activity;
    public final Messenger messenger;
    public final ViewDataBinding binding;

    public SendClickListener(BroadcastActivity act, Messenger mes, ViewDataBinding view, byte kind) {
        this.kind = kind;
        activity = act;
        messenger = mes;
        binding = view;
    }

    @Override public void onClick(View src) {
        Job job;
        switch (kind) {
            case 0:
                ClanMessenger c_mes = (ClanMessenger)messenger;
                ClanChatBinding cb = (ClanChatBinding)binding;
                // Disabling the button before the send stops repeated taps from queuing several
                // messages.
                src.setEnabled(false);
                String clanText = c_mes.getChatText();
                GameEngine props = activity.getProps();
                Messenger clanMessenger = props.clanMessenger;
                // If no clan messenger exists, job stays null and the button is re-enabled at
                // once.
                job = clanMessenger != null
                        ? clanMessenger.sendMessage(activity, new ClanMessage(props.online_nick, clanText), false) : null;
                if (job == null) src.setEnabled(true);
                // invokeOnCompletion fires on success, failure or cancellation, possibly off the
                // main thread, so re-enabling is posted to the view.
                if (job != null) job.invokeOnCompletion(cause -> {
                    src.post(() -> src.setEnabled(true));
                    return Unit.INSTANCE;
                });
                break;
            default:
                // Any kind other than 0 requires an ActLocation, or the cast throws
                // ClassCastException.
                ActLocation act = (ActLocation)activity;
                ChatMessenger s_mes = (ChatMessenger)messenger;
                ChatBindingImpl b = (ChatBindingImpl)binding;
                src.setEnabled(false);
                String chatText = s_mes.getChatText();
                Messenger chatMessenger = act.chatMessenger;
                job = chatMessenger != null
                        ? chatMessenger.sendMessage(act, new ChatMessage(chatText), false) : null;
                // A missing chat messenger gives a null job, so the button is re-enabled
                // immediately.
                if (job == null) src.setEnabled(true);
                if (job != null) job.invokeOnCompletion(cause -> {
                    src.post(() -> src.setEnabled(true));
                    return Unit.INSTANCE;
                });
                break;
        }
    }
}
