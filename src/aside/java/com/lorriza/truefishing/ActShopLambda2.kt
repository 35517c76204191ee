/*
 * Handles confirmation-dialog clicks for several actions, picked by kind: buying packs or hooks in
 * ActShop, exchanging collection cards for a reward, paying to set the learn flag on a fish, and
 * inventory actions (the throw dialog, moving to a slot, using prikorm, turning a sadok fish into
 * a nazh item). The three constructors differ only in parameter order and types. All of them store
 * three objects as first, second and third, and onClick casts these back by kind, so the caller
 * must pass matching types. number holds a price, reward choice or list position fixed when the
 * listener was made, and which is read only in kind 4.
 */
package com.lorriza.truefishing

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
import com.lorriza.truefishing.inventory.MiscItems
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.getFreeID
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.widget.adapters.CardItemAdapter
import com.lorriza.truefishing.widget.adapters.FishAdapter
import com.lorriza.truefishing.widget.adapters.InventoryItemAdapter
import com.lorriza.truefishing.widget.adapters.MiscItemAdapter
import com.lorriza.truefishing.widget.models.CardItem
import java.io.File

class ActShopLambda2 : DialogInterface.OnClickListener {
    /**
     * Values 0 to 6 select their own branches; any other value falls to the hook purchase branch.
     */
    val kind: Int
    val number: Int
    val first: Any
    val second: Any
    val third: Any

    constructor(number: Int, binding: ViewDataBinding, shop: ActShop, item: InventoryItem, kind: Byte) {
        this.kind = kind.toInt()
        this.number = number
        this.first = binding
        this.second = shop
        this.third = item
    }

    constructor(first: Any, item: InventoryItem, second: Any, number: Int, kind: Byte) {
        this.kind = kind.toInt()
        this.first = first
        this.third = item
        this.second = second
        this.number = number
    }

    constructor(first: Any, second: Any, third: Any, number: Int, kind: Byte) {
        this.kind = kind.toInt()
        this.first = first
        this.second = second
        this.third = third
        this.number = number
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val i = number
        when (kind) {
            0 -> {
                val binding = first as BuyDialog
                val shop = second as ActShop
                val item = third as InventoryItem
                val packs = binding.packs
                // The price is per pack, so number 30 with 4 packs charges 120. A total of zero or
                // less is treated like an unaffordable one.
                val total = i * packs
                if (total > 0 && shop.props.balance >= total) {
                    // prop is multiplied by packs before saving, so a single saved item holds the
                    // whole quantity; for example, prop 10 with 4 packs saves 40.
                    item.prop *= packs
                    Zipper.save(shop, item, false)
                    shop.finishPurchase(total, item)
                } else {
                    shop.showNotEnoughMoney()
                }
            }

            1 -> {
                val col = first as ActCollections
                val card = second as CardItem
                val name = third as String
                val cardId = card.id
                val exchangeCount = ActCollections.getExchangeCount(card.type)
                // The exchange cost depends on the card type and is subtracted in the database
                // before any reward is granted, whatever number selects.
                col.db.execSQL(
                    "UPDATE collections SET number = number - ? WHERE id = ?",
                    arrayOf<Any>(exchangeCount, cardId)
                )
                // number picks the reward: 0 and 1 save an inventory item, 2 extends premium, and
                // any other value grants nothing beyond the toast and report.
                if (i == 0) {
                    Zipper.save(
                        col,
                        InventoryItem(7, "prikorm", col.getString(R.string.ugmp), col.getString(R.string.pcs)),
                        false
                    )
                } else if (i == 1) {
                    Zipper.save(col, InventoryItem(150, 1, "repairkit_big", name, " %"), true)
                } else if (i == 2) {
                    val engine = GameEngine.INSTANCE
                    // When isPremium is false, the end time restarts from now; otherwise the
                    // remaining time is kept. Either way, 172800000 ms (48 hours) are added and
                    // then saved.
                    if (!engine.isPremium()) {
                        engine.premiumBefore = System.currentTimeMillis()
                    }
                    engine.premiumBefore += 172800000L
                    Settings.save(col)
                }
                col.showShortToast(col.getString(R.string.treasure_open, name))
                MiscItems.sendPurchaseAsync(col, "Получено в обмен на карточки: " + name, 0, 0)
                // Finds the exchanged card's position in the current adapter so that col.selected
                // is set before loadCards runs. It stays -1 if the card is absent.
                var selected = -1
                var index = 0
                for (c in (col.binding.rv.adapter as CardItemAdapter).cards) {
                    if (c.id == cardId) {
                        selected = index
                        break
                    }
                    index++
                }
                col.selected = selected
                col.loadCards()
            }

            2 -> {
                val database = first as SQLiteDatabase
                val where = second as String
                val details = third as ActFishDetails
                // The database is closed right after the update, so a later click on this listener
                // finds it closed and does nothing.
                if (database.isOpen) {
                    database.update("fishes", contentValuesOf("learn" to 1), where, null)
                    database.close()
                    details.props.balance -= i
                    Settings.save(details)
                    details.loadInfo(true)
                    // setResult(-1) is Activity.RESULT_OK. A loc_id other than -1 is also sent
                    // back in the result Intent.
                    if (details.loc_id == -1) {
                        details.setResult(-1)
                    } else {
                        details.setResult(-1, Intent().putExtra("loc_id", details.loc_id))
                    }
                }
            }

            3 -> {
                val inventory = first as ActInventory
                val item = third as InventoryItem
                val adapter = second as MiscItemAdapter
                inventory.showThrowDialog(item, adapter, i, true)
            }

            4 -> {
                val inventory = first as ActInventory
                val item = third as InventoryItem
                val adapter = second as Adapter
                // Rows are shifted to one-based slots, so row 0 is slot 1. Row 2 (slot 3) opens
                // the throw dialog instead of a move.
                val slot = which + 1
                if (slot == 3) {
                    inventory.showThrowDialog(item, adapter, i, false)
                } else {
                    // On the nazh tab the target set is checked first: a rod of type ud_spin, or a
                    // hook that Zipper.isLure accepts, shows a toast and stops the move.
                    if (inventory.selectedTab == "nazh") {
                        val set = inventory.props.invSets[slot]
                        if (set.rod?.type == "ud_spin") {
                            inventory.showShortToast(inventory.getString(R.string.cant_use_bait_when_spinning), false)
                            return
                        }
                        if (Zipper.isLure(set.hook)) {
                            inventory.showShortToast(inventory.getString(R.string.cant_use_bait_when_lure), false)
                            return
                        }
                    }
                    inventory.moveToSlot(item, slot, adapter, i)
                }
            }

            5 -> {
                val adapter = first as InventoryItemAdapter
                val item = third as InventoryItem
                val inv = second as ActInventory
                // The item is removed first and put back at position number only if applyPrikorm
                // returns true, in which case its file is rewritten; otherwise the file is
                // deleted. The toast appears in both cases.
                adapter.remove(item)
                val prikorm = File(File(inv.invdir, "prikorm"), "${item.id}.json")
                if (inv.props.applyPrikorm(inv, item)) {
                    adapter.insert(item, i)
                    item.toJSON(prikorm)
                } else {
                    prikorm.delete()
                }
                inv.showShortToast(inv.getString(R.string.prikorm_used, item.name))
            }

            6 -> {
                val activity = first as ActInventory
                val fish = second as Fish
                val adapter2 = third as Adapter
                // The fish is renamed before saving: the bait_nile_frog name becomes bait_frog,
                // the bait_clam name stays, and any other name becomes bait_fish.
                if (fish.name == activity.getString(R.string.bait_nile_frog)) {
                    fish.name = activity.getString(R.string.bait_frog)
                } else if (fish.name != activity.getString(R.string.bait_clam)) {
                    fish.name = activity.getString(R.string.bait_fish)
                }
                Zipper.save(activity, InventoryItem(1, "nazh", fish.name, activity.getString(R.string.pcs)), false)
                Zipper.stack(activity, "nazh")
                File(File(activity.invdir, "sadok"), fish.fileName).delete()
                // A list with headers wraps its adapter, so the FishAdapter is unwrapped before
                // the entry at position number is removed.
                val inner = if (adapter2 is HeaderViewListAdapter) adapter2.wrappedAdapter else adapter2
                val fishAdapter = inner as FishAdapter
                fishAdapter.remove(fishAdapter.getItem(i))
            }

            else -> {
                val dialog3 = first as BuyHookDialog
                val shop3 = second as ActShop
                val hook = third as InventoryItem
                // number is the unit price and dialog3.number the count, so 3 hooks at 200 cost
                // 600.
                val total3 = dialog3.number * i
                if (shop3.props.balance < total3) {
                    shop3.showNotEnoughMoney()
                } else {
                    // Only at a unit price of exactly 50000 does the hook get a lake extra
                    // property of 0.0 before it is written.
                    if (i == 50000) {
                        hook.extra_props.put("lake", 0.0)
                    }
                    val typeDir2 = File(File(shop3.filesDir, "inventory"), hook.type)
                    // The same hook object is written once per count, each time under a fresh id
                    // from getFreeID, so a count of n gives n files. With a count of 0, nothing is
                    // written, but finishPurchase still runs with total 0.
                    for (n in 1..dialog3.number) {
                        hook.id = getFreeID(typeDir2)
                        hook.toJSON(typeDir2, hook.id)
                    }
                    shop3.finishPurchase(total3, hook)
                }
            }
        }
    }
}
