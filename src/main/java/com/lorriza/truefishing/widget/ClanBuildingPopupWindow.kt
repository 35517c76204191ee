/*
 * Shows a popup for one clan building, named by a string key, where deputies can buy or improve
 * it. A click on improve first checks the house level and the clan's money and tokens, then asks
 * for confirmation. The positive answer runs ImproveDialog, which calls the server and then writes
 * the new level, money and tokens back into the shared clan object and the activity binding.
 */
package com.lorriza.truefishing.widget

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.lorriza.truefishing.ActClan
import com.lorriza.truefishing.R
import com.lorriza.truefishing.databinding.ClanBuildingBinding
import com.lorriza.truefishing.dialogs.ProgressDialogTask
import com.lorriza.truefishing.util.getString
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.Clan
import org.json.JSONObject

/**
 * The popup is sized at 70% of the given view's width and 80% of its height, and is created
 * focusable.
 */
class ClanBuildingPopupWindow(
	val act: ActClan,
	view: View,
	val name: String
) : PopupWindow(
	act.layoutInflater.inflate(R.layout.clan_building, null),
	(view.width * 0.7).toInt(),
	(view.height * 0.8).toInt(),
	true
), View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * Requires the player to be in a clan; a null clan fails here.
	 */
	val clan = act.props.clan!!

	val binding = ClanBuildingBinding.bind(contentView)

	/**
	 * Only deputies get a listener on the improve button, so other players cannot trigger a
	 * purchase.
	 */
	init {
		binding.name = name
		binding.currentLevel = clan.buildings[name]
		binding.isDeputy = clan.isDeputy

		binding.close.setOnClickListener(this)
		if (clan.isDeputy)
			binding.improve.setOnClickListener(this)
	}

	fun showAtCenter() = showAtLocation(act.window.decorView, Gravity.CENTER, 0, 0)

	override fun onClick(v: View) {
		if (v.id == R.id.close) {
			dismiss()
			return
		}

		// Level 0 means the building is not owned yet, so this click buys it.
		val currentLevel = binding.currentLevel
		// house level needed to buy or improve this building
		val minHouseLevel = when {
			currentLevel == 0 -> when (name) {
				"garage" -> 5
				"school" -> 4
				"cafe", "shop" -> 6
				"workshop" -> 2
				else -> 0
			}
			name != "house" -> currentLevel + 1
			else -> 0
		}

		val minLvl = clan.buildings["house"]

		if(minHouseLevel > minLvl) {
			act.showShortToast(act.getString(R.string.clan_building_needed_house, minHouseLevel))
			return
		}

		// The price arrays are indexed by the current level, so the cost depends on the level
		// being left.
		if (clan.money < Clan.PRICES_MONEY[currentLevel] || clan.tokens < Clan.PRICES_TOKENS[currentLevel]) {
			act.showShortToast(R.string.clan_no_resources)
			return
		}

		// The mode also chooses the string resources for the dialog title and question.
		val mode = if (currentLevel == 0) "buy" else "improve"
		AlertDialog.Builder(act)
			.setTitle(act.getString("clan_building_$mode"))
			.setMessage(act.resources.getString("clan_building_${mode}_ask"))
			.setPositiveButton(R.string.yes, this)
			.setNegativeButton(R.string.no, null)
			.show()
	}

	override fun onClick(dialog: DialogInterface, itemId: Int) {
		ImproveDialog(this).execute()
	}

	class ImproveDialog(private val window: ClanBuildingPopupWindow) :
		ProgressDialogTask<Any?>(
			window.act,
			if(window.binding.currentLevel == 0) R.string.clan_building_buy else R.string.clan_building_improve,
			R.string.please_wait
		) {

		override suspend fun doInBackground(): Any? = Auth.improveBuilding(window.name)

		/**
		 * A null result leaves everything unchanged; on success the level is raised by one locally
		 * rather than read from the reply.
		 */
		override fun onPostExecute(result: Any?) {
			val map = result as JSONObject? ?: return
			with(window) {
				binding.currentLevel = binding.currentLevel + 1
				clan.buildings[name] = binding.currentLevel
				clan.money = map.optInt("money")
				clan.tokens = map.optInt("tokens")

				// Reassigning the clan pushes the new level and resources into the activity's
				// bound views.
				act.binding.clan = clan
			}
		}
	}

}
