/*
 * Handles the "yes" of dialogs across the shop, collections, fish details and inventory with one
 * listener class. classId picks the mode, and first/second/third hold that mode's objects, which
 * onClick casts back. amount means a unit price, a reward code, a cost or a list position
 * depending on the mode. Shop modes 0 and 7 multiply the unit price by the count chosen in the
 * data-bound dialog, save the item and call ActShop.finishPurchase. The other modes update
 * collections.db, fishes rows, inventory files and adapters.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.widget.Adapter
import android.widget.HeaderViewListAdapter
import androidx.core.content.contentValuesOf
import androidx.databinding.ViewDataBinding
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.databinding.BuyDialog
import com.lorriza.truefishing.databinding.BuyHookDialog
import com.lorriza.truefishing.inventory.Fish
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.InventorySet
import com.lorriza.truefishing.inventory.PurchaseLogger.sendPurchase
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.adapters.CardItemAdapter
import com.lorriza.truefishing.widget.adapters.FishAdapter
import com.lorriza.truefishing.widget.adapters.InventoryItemAdapter
import com.lorriza.truefishing.widget.adapters.MiscItemAdapter
import com.lorriza.truefishing.widget.models.CardItem
import java.io.File

/* Обработчик подтверждения в диалогах магазина, коллекций, энциклопедии и инвентаря */
class ShopClickListener2 : DialogInterface.OnClickListener {
	// 0 - покупка наживки/прикорма
	// 1 - карточки
	// 2 - изучение рыбы
	// 3 - инвентарь
	// 4 - инвентарь (перемещение в комплект)
	// 5 - инвентарь (использование прикорма)
	// 6 - рыбный садок
	// 7 - покупка крючков/блёсен
	private val classId: Int
	/**
	 * Its meaning depends on classId: a unit price (0, 7), a reward code (1), a cost (2) or a list
	 * position (3-6).
	 */
	private val amount: Int
	private val first: Any
	private val second: Any
	private val third: Any

	private constructor(classId: Int, amount: Int, first: Any, second: Any, third: Any) {
		this.classId = classId
		this.amount = amount
		this.first = first
		this.second = second
		this.third = third
	}

	/**
	 * Shop purchases: the binding goes in first, the shop second and the item third.
	 */
	constructor(amount: Int, dialog: ViewDataBinding, shop: ActShop, item: InventoryItem, classId: Int) : this(classId, amount, dialog, shop, item)

	/**
	 * Unlike the next constructor, this one always places the item third.
	 */
	constructor(first: Any, item: InventoryItem, second: Any, amount: Int, classId: Int) : this(classId, amount, first, second, item)

	constructor(first: Any, second: Any, third: Any, amount: Int, classId: Int) : this(classId, amount, first, second, third)

	override fun onClick(di: DialogInterface, which: Int) {
		when (classId) {
			0 -> {
				val dialog = first as BuyDialog
				val shop = second as ActShop
				val item = third as InventoryItem
				// The total is the unit price × packs; for example, 40 × 3 = 120. A total of 0 or
				// less also shows the top-up prompt.
				val all = amount * dialog.packs
				@Suppress("NAME_SHADOWING")
				val amount = all
				if (amount <= 0 || shop.props.balance < amount)
					shop.showNotEnoughMoney()
				else {
					// The item's prop grows by the same factor, so 10 × 3 packs is saved as 30.
					item.prop *= dialog.packs
					Zipper.save(shop, item, false)
					shop.finishPurchase(amount, item)
				}
			}
			1 -> {
				val collections = first as ActCollections
				val treasure = second as CardItem
				val treasureId = treasure.id
				val title = third as String

				val db = DBHelper(collections, "collections.db", 1).writableDatabase
				if (db != null) {
					val where = "id = $treasureId"
					DB.query(db, "collections", arrayOf("number"), where, null, null)?.use { c ->
						val number = c.getInt(0) - ActCollections.getExchangeCount(treasure.type)
						db.update("collections", contentValuesOf(Pair("number", number)), where, null)
					}
					db.close()
					// The reward code picks the prize: 0 gives groundbait with prop 7, 1 gives a
					// big repair kit, and 2 extends premium.
					when (amount) {
						0 -> Zipper.save(collections, InventoryItem(7, "prikorm", collections.getString(R.string.ugmp), collections.getString(R.string.pcs)), false)
						1 -> Zipper.save(collections, InventoryItem(150, 1, "repairkit_big", title, " %"), true)
						2 -> {
							if (!GameEngine.isPremium())
								// Without active premium, the 172800000 ms (48 hours) are added
								// from now; otherwise they are added to the current end.
								GameEngine.premium_before = System.currentTimeMillis()
							GameEngine.premium_before += 172800000L
							Settings.save(collections)
						}
					}
					HTML.showShortToast(collections, collections.getString(R.string.treasure_open, title))
					sendPurchase(collections, "Получено в обмен на карточки: $title", 0)

					// Поиск и обновление id активной карточки
					val items = collections.rv.adapter as CardItemAdapter
					// The card is looked up by id again before the reload, so the selection stays
					// on the same card.
					collections.selected = items.cards.indexOfFirst { it.id == treasureId }
					collections.loadCards()
				}
			}
			2 -> {
				val db = first as SQLiteDatabase
				val where = second as String
				val details = third as ActFishDetails
				// A closed database skips everything here, including the charge.
				if (db.isOpen) {
					db.update("fishes", contentValuesOf(Pair("learn", 1)), where, null)
					db.close()
					details.props.balance = details.props.balance - amount
					Settings.save(details)
					details.loadInfo(true)
					if (details.loc_id == -1)
						// A loc_id of -1 returns RESULT_OK with no extras; any other value is
						// returned as the "loc_id" extra.
						details.setResult(Activity.RESULT_OK)
					else
						details.setResult(Activity.RESULT_OK, Intent().putExtra("loc_id", details.loc_id))
				}
			}
			3 -> {
				val activity = first as ActInventory
				val adapter = second as MiscItemAdapter
				val item = third as InventoryItem

				activity.showThrowDialog(item, adapter, amount, true)
			}
			4 -> {
				// Перемещение предмета в выбранный комплект
				val activity = first as ActInventory
				// which is 0-based, so the first button is slot 1. num 3 opens the throw dialog
				// instead of a slot.
				val num = which + 1
				val adapter = second as Adapter
				val item = third as InventoryItem

				if (num == 3)
					activity.showThrowDialog(item, adapter, amount, false)
				else {
					// Bait cannot go into a set whose rod is ud_spin or whose hook Zipper sees as
					// a lure.
					if (activity.selectedTab == "nazh") {
						val set: InventorySet = activity.props.invSets[num]
						val rodtype = set.rod
						if (rodtype?.type == "ud_spin") {
							HTML.showShortToast(activity, activity.getString(R.string.cant_use_bait_when_spinning), false)
							return
						} else if (Zipper.isLure(set.hook)) {
							HTML.showShortToast(activity, activity.getString(R.string.cant_use_bait_when_lure), false)
							return
						}
					}
					activity.moveToSlot(item, num, adapter, amount)
				}
			}
			5 -> {
				// Использование выбранного прикорма
				val adapter = first as InventoryItemAdapter
				val item = third as InventoryItem
				val inventory = second as ActInventory

				// The item is removed first. If applyPrikorm returns true, it goes back at
				// position amount and its JSON is rewritten; otherwise its file is deleted.
				adapter.remove(item)
				val file = File(inventory.invdir + "prikorm", "${item.id}.json")
				if (inventory.props.applyPrikorm(inventory, item)) {
					adapter.insert(item, amount)
					item.toJSON(file)
				} else {
					file.delete()
				}
				HTML.showShortToast(inventory, inventory.getString(R.string.prikorm_used, item.name))
			}
			6 -> {
				// Увеличение запаса наживки на единицу
				val activity = first as ActInventory
				val fish = second as Fish
				val adapter = third as Adapter

				// The Nile frog becomes a frog, a clam keeps its name, and any other fish becomes
				// the generic bait fish.
				fish.name = when (fish.name) {
					activity.getString(R.string.bait_nile_frog) -> activity.getString(R.string.bait_frog)
					activity.getString(R.string.bait_clam) -> fish.name
					else -> activity.getString(R.string.bait_fish)
				}
				Zipper.save(activity, InventoryItem(1, "nazh", fish.name, activity.getString(R.string.pcs)), false)
				Zipper.stack(activity, "nazh")
				File(activity.invdir + "sadok", fish.fileName).delete()

				// A list with header views wraps its adapter, so the FishAdapter is unwrapped
				// before row amount is removed.
				val fishes = ((adapter as? HeaderViewListAdapter)?.wrappedAdapter ?: adapter) as FishAdapter
				fishes.remove(fishes.getItem(amount))
			}
			else -> {
				// Mode 7, and any other classId: the total is the unit price × the number chosen;
				// for example, 200 × 5 = 1000.
				val dialog = first as BuyHookDialog
				val shop = second as ActShop
				val item = third as InventoryItem
				val total = amount * dialog.number
				if (shop.props.balance < total)
					shop.showNotEnoughMoney()
				else {
					// Mirrors the hook rule in ActShop.onItemClick: a unit price of 50000 marks
					// the item for the lake.
					if (amount == 50000) item.extra_props.put("lake", 0.0)
					// Saves the item once per unit, and finishPurchase then charges the total
					// once.
					for (i in 0 until dialog.number)
						Zipper.save(shop, item, false)
					shop.finishPurchase(total, item)
				}
			}
		}
	}
}
