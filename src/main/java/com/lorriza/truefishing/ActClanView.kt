/*
 * Shows one clan passed in the "clan" intent extra and lets the player ask to join it.
 * onPostCreate stores the binding that every later callback reads, then loads the clan's JSON
 * through Auth, as a swipe refresh also does. Joining runs in order: a capacity check, a yes/no
 * dialog, then JoinDialog calling Auth.joinClan. A "joined" result chains into LoadClanDialog,
 * which saves the clan to props and finishes with RESULT_OK.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

import com.lorriza.truefishing.dialogs.ProgressDialogTask
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorriza.truefishing.databinding.ClanViewBinding
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.ClanItem

import kotlinx.coroutines.launch

import org.json.JSONObject
import com.lorriza.truefishing.util.HTML.showLongToast

class ActClanView: BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DialogInterface.OnClickListener {
	lateinit var binding: ClanViewBinding

	override fun onPostCreate() {
		setContentView(R.layout.clan_view, R.drawable.clan_view_topic)

		val b = ClanViewBinding.bind(findViewById<View>(R.id.ll))
		// A missing extra or one of another type makes this cast throw.
		val clan = intent.getSerializableExtra("clan") as ClanItem
		b.clan = clan
		binding = b
		b.srl.setOnRefreshListener(this)
		b.join.setOnClickListener(this)

		// Players already in a clan, or viewing a closed clan, never see the join buttons.
		if (b.mClan.closed || props.clan != null) {
			b.buttons.visibility = View.GONE
		}
		// Loads the clan once on open, without waiting for a swipe.
		onRefresh()
	}

	override fun onRefresh() {
		val b = binding
		lifecycleScope.launch {
			val json = Auth.getClan(b.mClan.id)
			b.json = json
		}
	}

	override fun onClick(v: View) {
		if (isDialogOpened()) return
		// With players 20 and max_players 20, only a toast appears and no dialog opens.
		if (binding.mClan.players >= binding.mClan.max_players) {
			showLongToast(this, getString(R.string.clan_join_max_players))
			return
		}

		val dialog = AlertDialog.Builder(this)
		dialog.setMessage(R.string.clan_join)
		dialog.setPositiveButton(R.string.yes, this)
		dialog.setNegativeButton(R.string.no, null)
		showDialog(dialog)
	}

	override fun onClick(di: DialogInterface, i: Int) {
		// Checked again because props.clan may have been set while the dialog was open.
		if (props.clan != null) return
		JoinDialog(this).execute()
	}

	private class JoinDialog(private val activity: ActClanView): ProgressDialogTask<String?>(
			activity, R.string.please_wait, R.string.clan_join_msg) {
		override suspend fun doInBackground(): String? = Auth.joinClan(activity.binding.mClan.id)

		override fun onPostExecute(result: String?) {
			// Any other string matches no branch and only finishes the activity.
			when (result) {
				"null" -> return
				"sent" -> showLongToast(activity, activity.getString(R.string.clan_join_error))
				"joined" -> {
					showLongToast(activity, activity.getString(R.string.clan_join_toast))
					LoadClanDialog(activity).execute()
					return
				}
				null -> showLongToast(activity, activity.getString(R.string.clan_join_sent))
			}
			activity.finish()
		}
	}

	private class LoadClanDialog(private val activity: ActClanView): ProgressDialogTask<JSONObject?>(
			activity, R.string.please_wait, R.string.loading) {
		override suspend fun doInBackground(): JSONObject? = Auth.getClanData(true, true).asObject()

		override fun onPostExecute(result: JSONObject?) {
			// A null result leaves the activity open with no message.
			if (result == null) return
			activity.props.setClan(activity, result)
			activity.setResult(RESULT_OK)
			activity.finish()
		}
	}
}
