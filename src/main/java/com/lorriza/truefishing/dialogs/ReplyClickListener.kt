package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.widget.EditText
import com.lorriza.truefishing.BaseActivity

internal class ReplyClickListener(private val text: EditText) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		// Surrounding whitespace is trimmed before sending; the location chat sends it.
		LogDialogs.sendChatMessage(text.context as BaseActivity, text.text.trim().toString(), false)
	}
}
