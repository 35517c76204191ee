/*
 * Shows the main clan popup, opened and displayed at the centre as soon as it is constructed.
 * Creators can toggle whether the clan is closed and can open the edit screen. Other members
 * instead get a leave action, guarded by tournament checks and a confirmation dialog. The dialog's
 * positive button starts LeaveClanDialog, which on success ends the clan tournament state, clears
 * the clan and finishes the activity.
 */
package com.lorriza.truefishing.widget

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.ActClan
import com.lorriza.truefishing.ActClanCreateEdit
import com.lorriza.truefishing.ActClanHistory
import com.lorriza.truefishing.ActClanPlayers
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.databinding.ClanPopupBinding
import com.lorriza.truefishing.dialogs.ProgressDialogTask
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.web.Auth
import kotlinx.coroutines.launch

class ClanPopupWindow(
		val act: ActClan,
		width: Int, height: Int
) : PopupWindow(
		act.layoutInflater.inflate(R.layout.clan_popup, null),
		width, height, true
), View.OnClickListener, DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener {

	// set while the check box is being reverted, so that no request is sent for it
	private var error = false

	/**
	 * The check box listener is attached only for creators, after its initial state is set, so
	 * setting that state sends no request.
	 */
	init {
		val binding = ClanPopupBinding.bind(contentView)
		val clan = act.props.clan!!
		binding.clan = clan
		if (clan.isCreator) {
			binding.closedCheck.isChecked = clan.closed
			binding.closedCheck.setOnCheckedChangeListener(this)
		}
		binding.players.setOnClickListener {
			dismiss()
			act.startActivity(Intent(act, ActClanPlayers::class.java))
		}
		binding.history.setOnClickListener {
			dismiss()
			act.startActivity(Intent(act, ActClanHistory::class.java))
		}
		// The same button edits the clan for its creator and leaves the clan for everyone else.
		binding.editLeave.setOnClickListener { if (clan.isCreator) onEditClick(it) else onLeaveClick(it) }
		binding.close.setOnClickListener(this)

		showAtLocation(act.findViewById<View>(R.id.activity_layout), Gravity.CENTER, 0, 0)
	}

	/**
	 * The box is disabled while the request runs so the state cannot change twice at once. On
	 * failure the box is flipped back with the error flag set, so the callback fired by that
	 * revert returns at once instead of sending another request.
	 */
	override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
		if(error) return

		button.isEnabled = false
		act.lifecycleScope.launch {
			val closed = button.isChecked
			if (Auth.setClanClosed(closed)) {
				act.props.clan!!.closed = closed
			} else {
				error = true
				button.isChecked = !closed
				error = false
			}
			button.isEnabled = true
		}
	}

	/**
	 * Only the leave confirmation uses this listener, through its positive button.
	 */
	override fun onClick(dialog: DialogInterface, itemId: Int) {
		LeaveClanDialog(this).execute()
	}

	/**
	 * Only the close button uses this listener.
	 */
	override fun onClick(v: View) {
		dismiss()
	}

	/**
	 * The edit screen is started with request code 1 in landscape mode, with the action set to
	 * edit.
	 */
	private fun onEditClick(view: View) {
		dismiss()
		act.startActivityForResult(
				Intent(act, ActClanCreateEdit::class.java).putExtra("landscape", true).putExtra("action", "edit"), 1
		)
	}

	/**
	 * Leaving is refused while the player has created a tournament, where created_id is not -1, or
	 * while a tournament is active.
	 */
	private fun onLeaveClick(view: View) {
		val tour = act.props.clanTour
		if(tour.created_id != -1L) {
			act.showLongToast(act.getString(R.string.clan_leave_created_tour_error))
			return
		}
		if(tour.isActive) {
			act.showLongToast(act.getString(R.string.clan_leave_while_tour_error))
			return
		}

		AlertDialog.Builder(act)
				.setTitle(R.string.clan_leave)
				.setMessage(R.string.clan_leave_message)
				.setPositiveButton(R.string.yes, this)
				.setNegativeButton(R.string.no, null)
				.show()
	}

	private class LeaveClanDialog(private val window: ClanPopupWindow) :
			ProgressDialogTask<Any?>(window.act, R.string.please_wait, R.string.sending_request) {

		override suspend fun doInBackground(): Boolean = Auth.leaveClan()

		/**
		 * A false result leaves the clan state unchanged and keeps the popup open.
		 */
		override fun onPostExecute(result: Any?) {
			if (result as Boolean) {
				val act = mContext as BaseActivity
				act.props.clanTour.end()
				act.props.clan = null

				with(window) {
					dismiss()
					act.finish()
				}
			}
		}
	}

}
