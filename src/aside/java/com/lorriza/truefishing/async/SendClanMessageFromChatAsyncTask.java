/*
 * Sends the text typed in the clan chat box and shows it in the clan chat view once the send
 * succeeds. The binding is held weakly, so the task does nothing to the UI if the screen is gone
 * by the time the result arrives.
 */
package com.lorriza.truefishing.async;

import android.text.Spanned;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.lorriza.truefishing.databinding.ClanChatBinding;
import com.lorriza.truefishing.util.EventQueue;

import java.lang.ref.WeakReference;

public final class SendClanMessageFromChatAsyncTask extends SendClanMessageAsyncTask {

	public final WeakReference<ClanChatBinding> binding;
	public final boolean isEmpty;

	public SendClanMessageFromChatAsyncTask(ClanChatBinding binding) {
		super(binding.clanChatInput.getText().toString());
		this.binding = new WeakReference<>(binding);
		// Whether the clan message queue is empty is read when the task is created, before
		// sending. An empty queue makes the sent message replace the chat text instead of being
		// appended to it.
		EventQueue clanMessenger = props.clanMessenger;
		boolean empty = false;
		if (clanMessenger != null) {
			synchronized (clanMessenger) {
				empty = clanMessenger.events.size() == 0;
			}
		}
		isEmpty = empty;
	}

	@Override
	public final void onPostExecute(boolean aBoolean) {
		super.onPostExecute(aBoolean);

		ClanChatBinding binding = this.binding.get();
		if (binding == null) {
			return;
		}

		if (aBoolean) {
			Spanned text = HtmlCompat.fromHtml(msg.toString(), 0);
			if (isEmpty) {
				binding.clanChatText.setText(text);
			} else {
				binding.clanChatText.append(text);
			}
			binding.clanChatInput.setText("");
			props.clanChatText = "";
		} else {
			// Only a failed send re-enables the send button that onPreExecute disabled.
			binding.clanSend.setEnabled(true);
		}
	}

	@Override
	public final void onPreExecute() {
		ClanChatBinding binding = this.binding.get();
		View clanSend = binding != null ? binding.clanSend : null;
		if (clanSend != null)
			clanSend.setEnabled(false);
	}
}
