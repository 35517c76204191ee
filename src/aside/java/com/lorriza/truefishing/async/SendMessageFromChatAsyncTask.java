/*
 * Sends the text typed in the location chat box and shows it in the chat view once the send
 * succeeds. The activity is reached through the static WeatherController.act, and every use of it
 * is null-checked.
 */
package com.lorriza.truefishing.async;

import android.text.Spanned;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.lorriza.truefishing.BaseActLocation;
import com.lorriza.truefishing.databinding.ChatBinding;
import com.lorriza.truefishing.gameplay.weather.WeatherController;
import com.lorriza.truefishing.util.EventQueue;

import java.lang.ref.WeakReference;

public final class SendMessageFromChatAsyncTask extends SendMessageAsyncTask {

	public final WeakReference<ChatBinding> binding;
	public final boolean isEmpty;

	public SendMessageFromChatAsyncTask(ChatBinding binding) {
		super(binding.chatInput.getText().toString(), false);
		this.binding = new WeakReference<>(binding);
		// Stays false when there is no activity or no messenger, so the sent text is then appended
		// rather than replacing the chat view.
		boolean empty = false;
		BaseActLocation act = WeatherController.act;
		if (act != null) {
			EventQueue chatMessenger = act.chatMessenger;
			if (chatMessenger != null) {
				// The queue is locked while its size is read, so its events list is not checked
				// while other code holding the same lock changes it.
				synchronized (chatMessenger) {
					empty = chatMessenger.events.size() == 0;
				}
			}
		}
		isEmpty = empty;
	}

	@Override
	public final void onPostExecute(boolean aBoolean) {
		super.onPostExecute(aBoolean);

		ChatBinding binding = this.binding.get();
		if (binding == null) {
			return;
		}

		if (aBoolean) {
			Spanned text = HtmlCompat.fromHtml(msg.toString(), 0);
			if (isEmpty) {
				binding.chatText.setText(text);
			} else {
				binding.chatText.append(text);
			}
			binding.chatInput.setText("");
			if (WeatherController.act != null) {
				// The saved draft is cleared along with the input field, but only on success, so a
				// failed send keeps what the user typed.
				WeatherController.act.chatText = "";
			}
		} else {
			binding.send.setEnabled(true);
		}
	}

	@Override
	public final void onPreExecute() {
		ChatBinding binding = this.binding.get();
		View btn = binding != null ? binding.send : null;
		if (btn != null)
			btn.setEnabled(false);
	}
}
