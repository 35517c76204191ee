/*
 * Holds the chat screen's views for data binding: the constructor keeps the input box, message
 * text, send button and tab layout it is given and passes the root view to ViewDataBinding with no
 * binding component and zero observed fields.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ChatBinding extends ViewDataBinding {
  @NonNull
  public final EditText chatInput;

  @NonNull
  public final TextView chatText;

  @NonNull
  public final ImageButton send;

  @NonNull
  public final LinearLayout tab2;

  public ChatBinding(View view, EditText chatInput, TextView chatText, ImageButton send, LinearLayout tab2) {
    super(null, view, 0);
    this.chatInput = chatInput;
    this.chatText = chatText;
    this.send = send;
    this.tab2 = tab2;
  }
}
