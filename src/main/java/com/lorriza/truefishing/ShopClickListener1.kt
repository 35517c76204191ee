/*
 * Runs the two-step confirm for misc and sets purchases. The confirm mode, built by
 * showPurchaseMiscDialog, sends money 0 to billing, shows the top-up prompt when the balance is
 * short, or opens a second dialog. That second dialog's listener is this class in grant mode,
 * which gives the item and charges money.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.inventory.InvLocale
import com.lorriza.truefishing.inventory.PurchaseLogger.sendPurchase
import com.lorriza.truefishing.util.HTML

/* Обработчик подтверждения покупки-Б */
class ShopClickListener1 : DialogInterface.OnClickListener {
	// 0 - подтверждение покупки
	// 1 - выдача купленного предмета
	private val classId : Int
	private val money : Int
	private val shop : ActShop
	private val donateID : String
	private val name : String

	private constructor(classId: Int, money: Int, shop: ActShop, donateID: String, name: String) {
		this.classId = classId
		this.money = money
		this.shop = shop
		this.donateID = donateID
		this.name = name
	}

	constructor(money: Int, shop: ActShop, donateID: String, name: String) : this(0, money, shop, donateID, name)

	/**
	 * Same parameters in a different order: this order selects the grant mode, classId 1.
	 */
	constructor(donateID: String, shop: ActShop, money: Int, name: String) : this(1, money, shop, donateID, name)

	override fun onClick(di: DialogInterface, which: Int) {
		val name = this.name
		val money = this.money
		val donate = this.donateID
		when (classId) {
			0 -> {
				val shop = this.shop
				if (money == 0)
					shop.billing?.purchase()
				else if (money > 0 && shop.props.balance < money)
					shop.showNotEnoughMoney()
				else {
					AlertDialog.Builder(shop)
						.setTitle(R.string.shop_buy)
						.setMessage(shop.getString(R.string.shop_buy_ask_common, name))
						.setPositiveButton(R.string.yes, ShopClickListener1(donate, shop, money, name))
						.setNegativeButton(R.string.no, null)
						.show()
				}
			}
			else -> {
				val shop = this.shop
				val props = shop.props

				// Добавление купленного локального предмета
				if (donate.startsWith("echo_") || donate == "encyclopedia")
					// Echo and encyclopedia ids are given through InvLocale.give; every other id
					// goes through getMiscItem.
					InvLocale.give(shop, donate, 0)
				else
					InvLocale.getMiscItem(shop, donate, false)
				// The balance was checked only in the first step, before the second dialog
				// appeared.
				props.balance = props.balance - money
				shop.updateBalance()
				Settings.save(shop)
				HTML.showShortToast(shop, shop.getString(R.string.shop_buy_toast, name))
				sendPurchase(shop, name, money, props.balance)
			}
		}
	}
}
