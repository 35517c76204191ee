/*
 * Lists clan shop goods and buys them with clan tickets. loadInfo fetches the shop, stores the
 * ticket balance in props, labels each item from the clan_shop_items array by position and blocks
 * items above the clan's shop building level. A click passes the blocked, limit and balance checks
 * before a confirmation dialog. BuyItemDialog then sends the purchase. On success it lowers the
 * local balance, bumps the item's bought count and adds the goods on the device. Item positions,
 * ids and names share one index throughout.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.lorriza.truefishing.dialogs.ProgressDialogTask
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.MiscItems
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.ClanShopItem
import com.lorriza.truefishing.widget.adapters.ClanShopItemAdapter
import com.lorriza.truefishing.util.postRefreshing

class ActClanShop : BaseActList(), AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public override val landscape = true

    private lateinit var srl: SwipeRefreshLayout
    private lateinit var tickets: TextView

    private var names = arrayOf<String>()
    /**
     * Read only by BuyItemDialog, as the bait name for item 6.
     */
    var location: String? = null

    public override suspend fun loadInfo() {
        // The spinner shows during the request and is hidden on success or failure.
        srl.postRefreshing()
        val info = Auth.getClanShop()
        srl.isRefreshing = false
        if (info == null) {
            HTML.showShortToast(this, getString(R.string.request_error))
            return
        }
        // Pull-to-refresh stays enabled only while loading fails, so a successful load turns it
        // off.
        srl.isEnabled = false

        val tickets = info.tickets
        props.tickets = tickets
        updateTickets()

        val purchases = info.purchases
        val clan = props.clan
        if (clan == null) {
            finish()
            return
        }

        val level = clan.buildings["shop"]!!
        // Names are matched by index, so the server list must follow clan_shop_items order; an
        // item whose level exceeds the shop level is blocked, e.g. item level 3 with shop level 2.
        for (i in purchases.indices) {
            val item = purchases[i]
            item.name = names[i]
            item.blocked = item.level > level
        }
        lv.adapter = ClanShopItemAdapter(this, purchases)
    }

    public override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = parent.getItemAtPosition(position) as ClanShopItem
        if (item.blocked) {
            HTML.showLongToast(this, getString(R.string.clan_shop_blocked, item.level))
        } else if (item.count >= item.total) {
            HTML.showLongToast(this, getString(R.string.clan_shop_count_error))
        } else if (props.tickets < item.price) {
            HTML.showShortToast(this, getString(R.string.clan_shop_buy_no_tickets))
        } else {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.shop_buy)
                setMessage(getString(R.string.shop_buy_ask_common, names[position]))
                setPositiveButton(R.string.yes, ShopClickListener0(position, this@ActClanShop, item))
                setNegativeButton(R.string.no, null)
                show()
            }
        }
    }

    public override fun onPostCreate() {
        help_type = "clan"
        help_index = 6
        setContentView(R.layout.clan_shop, R.drawable.shop_topic)
        srl = findViewById<SwipeRefreshLayout>(R.id.srl).apply { setOnRefreshListener(this@ActClanShop) }
        lv.onItemClickListener = this
        tickets = findViewById(R.id.tickets)
        names = resources.getStringArray(R.array.clan_shop_items)
        updateTickets()
    }

    private fun updateTickets() {
        tickets.text = HTML.getQuantity(this, R.plurals.tickets, props.tickets)
    }

    /**
     * item_id is passed to Auth.buyItem and also used as the adapter position and the names index.
     */
    internal class BuyItemDialog(private val shop: ActClanShop, private val item_id: Int, private val price: Int) : ProgressDialogTask<Boolean>(shop, R.string.please_wait, R.string.sending_request) {
        public override suspend fun doInBackground(): Boolean {
            return Auth.buyItem(item_id)
        }

        public override fun onPostExecute(result: Boolean) {
            // On failure, no local state changes.
            if (!result) {
                HTML.showShortToast(shop, shop.getString(R.string.request_error))
                return
            }

            // The balance is adjusted locally without reloading the shop, e.g. 30 tickets minus
            // price 12 leaves 18.
            shop.props.tickets -= price
            shop.updateTickets()

            val adapter = shop.lv.adapter as ClanShopItemAdapter
            (adapter.getItem(item_id) as ClanShopItem).count++
            adapter.notifyDataSetChanged()

            // Grants the goods on the device by id, and ids outside 0–9 grant nothing. Items 5–7
            // are saved as bait through Zipper, and item 6 takes its name from location.
            when (item_id) {
                0 -> MiscItems.give("key_bronze", 0)
                1 -> MiscItems.give("key_silver", 0)
                2 -> MiscItems.give("key_gold", 0)
                3 -> MiscItems.give("modifier", 10)
                4 -> MiscItems.give("modifier", 20)
                5 -> Zipper.save(shop, InventoryItem(5, "prikorm", shop.getString(R.string.universal_prikorm), shop.getString(R.string.pcs)), false)
                6 -> Zipper.save(shop, InventoryItem(5, "prikorm", shop.location, shop.getString(R.string.pcs)), false)
                7 -> Zipper.save(shop, InventoryItem(5, "prikorm", shop.getString(R.string.ugmp), shop.getString(R.string.pcs)), false)
                8 -> MiscItems.give("repairkit_big", 150)
                9 -> MiscItems.give("reinforce_kit", 10)
            }

            val name = shop.names[item_id]
            HTML.showShortToast(shop, shop.getString(R.string.shop_buy_toast, name))
            PurchaseLogger.sendPurchase(shop, "Получено в клановом магазине: $name", 0, 0)
        }
    }
}
