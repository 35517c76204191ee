/*
 * Routes confirmation-dialog clicks to one of several actions, chosen by kind: finishing an
 * ActShop purchase, buying a clan shop item, picking gear from an inventory folder, or paying for
 * a home on the base. Each constructor stores its context object in target and its payload in arg.
 * onClick casts both back according to kind, so a kind and the objects passed in must agree, or
 * the cast throws ClassCastException. number is fixed at construction: it is the amount charged in
 * kinds 0 and 3, and a value handed on in kinds 1 and 2.
 */
package com.lorriza.truefishing

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.SimpleAdapter
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.dialogs.PopupsClanLocationListener
import com.lorriza.truefishing.dialogs.PopupsSlotItemListener
import com.lorriza.truefishing.dialogs.PopupsViewClickListener
import com.lorriza.truefishing.dialogs.getRepairOrModPopup
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.MiscItems
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.getAdapterData
import com.lorriza.truefishing.web.models.ClanShopItem
import com.lorriza.truefishing.widget.adapters.InventoryItemAdapter
import java.io.File

class ActShopLambda0 : DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick. Kinds 1 and 3 are fixed by their constructors, the inventory
     * constructor takes the value from the caller's byte, and any value other than 0, 1 or 2 falls
     * to the home-purchase branch.
     */
    val kind: Int
    val number: Int
    val target: Any
    val arg: Any

    constructor(number: Int, shop: ActClanShop, item: ClanShopItem) {
        this.kind = 1
        this.number = number
        this.target = shop
        this.arg = item
    }

    /**
     * Serves kinds 0 and 2, where target must be an ActShop or an ActInventory respectively.
     */
    constructor(activity: BaseActivity, item: InventoryItem, number: Int, kind: Byte) {
        this.kind = kind.toInt()
        this.target = activity
        this.arg = item
        this.number = number
    }

    constructor(engine: GameEngine, number: Int, base: ActSelfBase) {
        this.kind = 3
        this.target = engine
        this.number = number
        this.arg = base
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val i = number
        when (kind) {
            0 -> {
                val shop = target as ActShop
                val item = arg as InventoryItem
                val props = shop.props
                // A price of zero or less skips the balance check. For example, price 500 with
                // balance 400 shows the not-enough-money message and saves nothing.
                if (i > 0 && props.balance < i) {
                    shop.showNotEnoughMoney()
                } else {
                    var effect = false
                    // Echo items store the text after the first underscore, so type "echo_x" gives
                    // "x"; a type without an underscore is stored whole. The effect flag is passed
                    // on to Zipper.save.
                    if (item.type.startsWith("echo")) {
                        props.echo_type = item.type.substringAfter('_')
                        effect = true
                    } else if (item.type == "encyclopedia") {
                        props.has_enc = true
                        effect = true
                    }
                    Zipper.save(shop, item, effect)
                    shop.finishPurchase(i, item)
                }
            }

            1 -> {
                val shop2 = target as ActClanShop
                val item2 = arg as ClanShopItem
                val price = item2.price
                // When number is 6, a popup lists location names and PopupsClanLocationListener
                // carries the price onward; any other number goes straight to BuyItemDialog.
                if (i == 6) {
                    val v2 = shop2.layoutInflater.inflate(R.layout.list_popup, null)
                    val w2 = shop2.window.decorView
                    // The popup is square and is 85% of the height in landscape or of the width
                    // otherwise, so a 1000-pixel portrait width gives 850x850.
                    val width = ((if (shop2.landscape) w2.height else w2.width) * 0.85).toInt()
                    val pw = PopupWindow(v2, width, width, true)
                    pw.animationStyle = android.R.style.Animation_Dialog
                    pw.showAtLocation(shop2.findViewById<View>(R.id.activity_layout), Gravity.CENTER, 0, 0)
                    v2.findViewById<View>(R.id.cancel).setOnClickListener(PopupsViewClickListener(pw, 0))
                    val data = shop2.getAdapterData("name", R.array.loc_names)
                    val lv2 = v2.findViewById<ListView>(R.id.lv)
                    lv2.adapter = SimpleAdapter(shop2, data, R.layout.help_item, arrayOf("name"), intArrayOf(R.id.text))
                    lv2.onItemClickListener = PopupsClanLocationListener(pw, shop2, data, price)
                } else {
                    ActClanShop.BuyItemDialog(shop2, i, price).execute()
                }
            }

            2 -> {
                val inv = target as ActInventory
                val invItem = arg as InventoryItem
                // The clicked dialog row picks the inventory subfolder to list; a row beyond 3
                // gives an empty folder name.
                val slotType = when (which) {
                    0 -> "ud"
                    1 -> "ud_spin"
                    2 -> "cat"
                    3 -> "les"
                    else -> ""
                }
                val slotDir = File(File(inv.filesDir, "inventory"), slotType)
                var items: List<InventoryItem> = Zipper.items(slotDir)
                // If that folder holds no items, no popup is shown and the click ends here.
                if (items.isNotEmpty()) {
                    // ремкомплекты предлагаются только для неисправных снастей
                    if (invItem.type.startsWith("repairkit")) {
                        items = items.filter { it.sost != 100.0 }
                    }
                    val sorted = Zipper.sorted("123", items)
                    val v = inv.layoutInflater.inflate(R.layout.list_popup, null)
                    val pw2 = getRepairOrModPopup(inv, v)
                    val lv3 = v.findViewById<ListView>(R.id.lv)
                    lv3.adapter = InventoryItemAdapter(inv, sorted)
                    lv3.onItemClickListener = PopupsSlotItemListener(invItem, slotDir, inv, i, pw2)
                }
            }

            else -> {
                val engine = target as GameEngine
                val base = arg as ActSelfBase
                // The balance is lowered before saving, so both the stored settings and the
                // purchase report carry the new value.
                engine.balance -= i
                engine.home_build = true
                Settings.save(base)
                MiscItems.sendPurchaseAsync(base, "Дом на базе", i, engine.balance)
            }
        }
    }
}
