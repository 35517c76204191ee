/*
 * Shows one self-base quest chosen by the "action" extra, either "remove" or "add", and lets the
 * player keep or abandon it. loadInfo fills the title, status and description; accept just closes
 * the screen, while cancel asks for confirmation and, on Yes, onClick clears the matching quest
 * fields in props and finishes with RESULT_OK so the caller can react.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.util.DB

class ActSelfBaseQuestDescription : BaseActDescription(), DialogInterface.OnClickListener {

	override fun onPostCreate() {
		setContentView(R.layout.self_base_quest, R.drawable.quest_descr_topic)
	}

	override suspend fun loadInfo() {
		// Without an action extra nothing is filled in; an unknown action also returns before the
		// description is set.
		val action = intent.getStringExtra("action") ?: return
		findViewById<TextView>(R.id.description).text = when(action) {
			"remove" -> {
				var id = Gameplay.getFishNameByID(props.del_quest)
				tname.setText(R.string.self_base_quest_del)
				// The remove quest targets 30 fish and the add quest 15; each status line shows
				// the current count against that target.
				tcond.text = getString(R.string.self_base_quest_status, id, props.del_quest_count, 30)
				getString(R.string.self_base_quest_del_msg, 30, id)
			}
			"add" -> {
				var id = Gameplay.getFishNameByID(props.add_quest)
				// If the query yields no cursor, the trophy weight falls back to 0.
				val trophy: Int = DB.query(App.fishesDB, "fishes", arrayOf("trophy"), "id = ${props.add_quest}", null, null)?.use { c ->
					c.getInt(0)
				} ?: 0
				tname.setText(R.string.self_base_quest_add)
				tcond.text = getString(R.string.self_base_quest_status, id, props.add_quest_count, 15)
				tcond.append(getString(R.string.self_base_trophy) + Gameplay.getWeight(this, trophy))
				getString(R.string.self_base_quest_add_msg, 15, id)
			}
			else -> return
		}
	}

	override fun onClick(di: DialogInterface, which: Int) {
		when(intent.getStringExtra("action")) {
			"remove" -> { props.del_quest = 0; props.del_quest_count = 0 }
			"add" -> { props.add_quest = 0; props.add_quest_count = 0 }
			else -> {}
		}
		// RESULT_OK is set even for an unknown action, where no field was cleared.
		setResult(Activity.RESULT_OK)
		finish()
	}

	override fun accept(view: View) = finish()

	override fun cancel(view: View) {
		AlertDialog.Builder(this).setMessage(R.string.quest_decline)
			.setPositiveButton(R.string.yes, this)
			.setNegativeButton(R.string.no, null).show()
	}
}
