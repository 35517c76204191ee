/*
 * Shows a clan treasury popup for moving the player's own money into the clan, on top of the
 * shared ClanTreasuryPopupWindow behaviour. fillInfo fills optional text rows with the clan
 * balance, warehouse capacity, player balance and transfer cap. getMaxValue sets the cap, and
 * getAsyncDialog returns the background task that sends the amount.
 */
package com.lorriza.truefishing.widget

import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.ActClan
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.dialogs.DownloadDialog
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.web.Auth
import org.json.JSONObject

class ClanAddMoneyPopupWindow : ClanTreasuryPopupWindow {

	constructor(clan: ActClan) : super(clan, clan.window.decorView, R.layout.clan_add_money)

	/** The same transfer in another layout (the token exchange), which may lack the info rows. */
	constructor(clan: ActClan, parent: View, layoutId: Int) : super(clan, parent, layoutId)

	/**
	 * Each row is looked up with a safe call, so a layout without that view is skipped instead of
	 * failing.
	 */
	override fun fillInfo(view: View) {
		val warehouse = clan.building("warehouse")
		val formatter = GameEngine.FORMATTER
		val capacity = formatter.format(warehouse)
		val text0 = view.resources.getString(R.string.clan_add_money_clan_balance, formatter.format(clan.money), capacity)
		val balance = formatter.format(act.props.balance)
		// For example, with a warehouse of 1000, clan money 700 and balance 200, the free space is
		// 300, which is then clamped to 200.
		val max = formatter.format(getMaxValue(warehouse.toInt()))
		view.findViewById<TextView>(R.id.clan_balance)?.text = text0
		view.findViewById<TextView>(R.id.balance)?.text = view.resources.getString(R.string.clan_add_money_your_balance, balance)
		view.findViewById<TextView>(R.id.max_transfer)?.text = view.resources.getString(R.string.clan_add_money_max, max)
	}

	override fun getAsyncDialog(max: Int): DownloadDialog = AddMoneyDialog(this, max)

	// the transfer is limited by the free warehouse space and by the player's balance
	override fun getMaxValue(capacity: Int): Int = (capacity - clan.money).coerceIn(0, act.props.balance)

	private class AddMoneyDialog(window: ClanAddMoneyPopupWindow, private val money: Int) : DownloadDialog(window) {
		override suspend fun doInBackground(): JSONObject? {
			val act = mContext as BaseActivity
			val balance = act.props.balance

			// The player's current balance is sent along with the requested amount.
			val result = Auth.addMoney(money, balance)

			if (result != null) {
				// The local balance is reduced by the amount the server reports as added, not the
				// amount requested, and only when a result came back.
				val money2 = result.optInt("added")
				act.props.balance -= money2
				val money1 = act.props.balance

				PurchaseLogger.sendPurchase(act, "Пополнение казны клана", money2, money1)
			}

			return result
		}
	}

}
