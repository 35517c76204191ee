/*
 * Handles a pick from a chat message's action list: which 0 starts a reply addressed to nick, 1
 * opens the user's profile, and 2 goes to BanDialog for a moderator and to SendClaimDialog
 * otherwise.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.InputFilter
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.text.HtmlCompat
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.R

internal class ActionsDialogClickListener(private val act: ActLocation, private val nick: String, private val moderator: Boolean, private val msgId: Long) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		if (which == 0) {
			val view = act.logView
			// With no log view open, the reply gets its own dialog; the nick has its HTML markup
			// stripped and a comma appended, and input is capped at 200 characters.
			if (view == null) {
				val text = EditText(act)
				text.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
				text.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
				text.append(HtmlCompat.fromHtml(nick, 0, null, null).toString() + ", ")
				val dialog = AlertDialog.Builder(act)
						.setTitle(R.string.reply)
						.setView(text)
						.setPositiveButton(R.string.reply, ReplyClickListener(text))
						.show()
				// The watcher is attached after show() because the positive button exists only
				// once the dialog is shown; it keeps Reply disabled while the text is blank.
				text.addTextChangedListener(ReplyTextWatcher(dialog.getButton(DialogInterface.BUTTON_POSITIVE)))
			} else {
				// With the log open, the address is appended to its chat input instead, and a view
				// lacking that input is skipped.
				val text = view.findViewById<EditText>(R.id.chat_input)
				text?.append(HtmlCompat.fromHtml(nick, 0, null, null).toString() + ", ")
			}
		}
		if (which == 1) UserProfileDialog(act, nick).show()
		if (which == 2) if (moderator) BanDialog(act, nick, msgId).show()
		else SendClaimDialog(act, nick, msgId)
	}
}
