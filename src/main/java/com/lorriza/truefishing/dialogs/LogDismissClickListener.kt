/*
 * On dismissing the log dialog, keeps any unsent chat input in act.chatText when connected, then
 * clears act.logView so later refreshes skip the closed view.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.widget.EditText
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.R

internal class LogDismissClickListener(private val connected: Boolean, private val act: ActLocation) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		if (connected) {
			val view = act.logView
			if (view != null) {
				val text = view.findViewById<EditText>(R.id.chat_input)
				if (text != null) act.chatText = text.text.toString()
			}
		}
		act.logView = null
	}
}
