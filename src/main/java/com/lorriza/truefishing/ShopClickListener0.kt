/*
 * Handles the "yes" of several purchase and choice dialogs with one listener class. The
 * constructor fixes classId, and first/second hold the context objects that onClick casts back for
 * that mode. Shop mode saves an echo, encyclopedia or other item and charges the player via
 * finishPurchase. Clan mode may ask for a location before running BuyItemDialog. Inventory mode
 * lists gear from one folder for a repair kit or mod. Base mode buys the home.
 */
package com.lorriza.truefishing

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.SimpleAdapter
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.dialogs.InventoryRepairItemClickListener
import com.lorriza.truefishing.dialogs.getRepairOrModPopup
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.PurchaseLogger.sendPurchase
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.models.ClanShopItem
import com.lorriza.truefishing.widget.adapters.InventoryItemAdapter

import java.io.File

/* Обработчик подтверждения в диалогах покупки и выбора предмета */
class ShopClickListener0 : DialogInterface.OnClickListener {
	// 0 - магазин
	// 1 - клановый
	// 2 - инвентарь
	// 3 - дом на базе
	private val classId : Int
	/**
	 * Typed as Any; onClick casts it according to classId, so the object passed must match the
	 * mode.
	 */
	private val first : Any
	private val second : Any
	private val amount : Int

	private constructor(classId: Int, first: Any, second: Any, amount: Int) {
		this.classId = classId
		this.first = first
		this.second = second
		this.amount = amount
	}

	/**
	 * Clan mode. amount is the clan item code, and 6 triggers the location picker.
	 */
	constructor(amount: Int, shop: ActClanShop, item: ClanShopItem) : this(1, shop, item, amount)

	constructor(engine: GameEngine, amount: Int, base: ActSelfBase) : this(3, engine, base, amount)

	/**
	 * The caller chooses classId here; ActShop passes 0.
	 */
	constructor(activity: BaseActivity, item: InventoryItem, amount: Int, classId: Int) : this(classId, activity, item, amount)

	override fun onClick(di: DialogInterface, which: Int) {
		when (classId) {
			0 -> {
				// Добавление купленного предмета в инвентарь или
				// установка эхолота/энциклопедии
				val shop = first as ActShop
				val item = second as InventoryItem
				val props = shop.props
				// An amount of 0 skips the balance check; only a positive amount is compared with
				// the balance.
				if (amount > 0 && props.balance < amount)
					shop.showNotEnoughMoney()
				else {
					var changed = false
					val invT = item.type
					if (invT.startsWith("echo")) {
						// "echo_pro" stores "pro". A type without '_' is stored whole, because
						// substringAfter falls back to its second argument.
						props.echo_type = invT.substringAfter('_', invT)
						changed = true
					} else if (invT == "encyclopedia") {
						props.has_enc = true
						changed = true
					}
					Zipper.save(shop, item, changed)
					// Charging happens only after Zipper.save has stored the item.
					shop.finishPurchase(amount, item)
				}
			}
			1 -> {
				// Покупка предмета в клановом магазине
				val shop = first as ActClanShop
				val item = second as ClanShopItem
				val price = item.price

				// Clan item 6 first asks for a location. shop.location is set before BuyItemDialog
				// runs.
				if (this.amount == 6) {
					val view = shop.layoutInflater.inflate(R.layout.list_popup, null)
					val decorView = shop.window.decorView
					val width = ((if (shop.landscape) decorView.height else decorView.width) * 0.85).toInt()
					val popup = PopupWindow(view, width, width, true)
					popup.animationStyle = android.R.style.Animation_Dialog
					popup.showAtLocation(shop.findViewById<View>(R.id.activity_layout), Gravity.CENTER, 0, 0)
					view.findViewById<View>(R.id.cancel).setOnClickListener { popup.dismiss() }
					val ids = HTML.getAdapterData(shop, "name", R.array.loc_names)
					val lv = view.findViewById<ListView>(R.id.lv)
					lv.adapter = SimpleAdapter(shop, ids, R.layout.help_item, arrayOf("name"), intArrayOf(R.id.text))
					// The groundbait gets the chosen location's name (BuyItemDialog reads shop.location).
					lv.setOnItemClickListener { _, _, i, _ ->
						popup.dismiss()
						shop.location = ids[i]["name"]
						ActClanShop.BuyItemDialog(shop, this.amount, price).execute()
					}
				} else {
					ActClanShop.BuyItemDialog(shop, this.amount, price).execute()
				}
			}
			2 -> {
				// Выбор предмета снаряжения для применения к нему ремкомплекта или модификации
				val activity = first as ActInventory
				val item = second as InventoryItem

				// which is the index of the chosen button or row: 0-3 select a gear folder. Any
				// other index leaves dir empty, so the inventory folder itself is listed.
				val dir = when (which) {
					0 -> "ud"
					1 -> "ud_spin"
					2 -> "cat"
					3 -> "les"
					else -> ""
				}

				//Загрузка нужного списка
				val path = "${activity.filesDir}/inventory/$dir"
				var items = ActInventory.items(path)
				// If the folder has no items, no popup is shown.
				if (items.isNotEmpty()) {
					if (item.type.startsWith("repairkit"))
						// Repair kits hide items whose sost is already 100.
						items = items.filterNot { it.sost == 100.0 }

					items = Zipper.sorted("123", items)
					val view = activity.layoutInflater.inflate(R.layout.list_popup, null)
					val popup = getRepairOrModPopup(activity, view)
					val lv = view.findViewById<ListView>(R.id.lv)
					lv.adapter = InventoryItemAdapter(activity, items)
					lv.onItemClickListener = InventoryRepairItemClickListener(item, File(path), activity, this.amount, popup)
				}
			}
			else -> {
				// Покупка дома на базе
				val engine = first as GameEngine
				val base = second as ActSelfBase
				// The balance is reduced by amount as given; this mode does no check of its own.
				engine.balance = engine.balance - amount
				engine.home_build = true
				Settings.save(base)
				sendPurchase(base, "Дом на базе", amount, engine.balance)
			}
		}
	}
}
