/*
 * Runs the in-game shop screen: a ListView of goods split by tab, a balance label, and the dialogs
 * that buy an item. onPostCreate binds the views and loads one price row per PRICES_TABS entry. It
 * then fills the list through one of two setlvAdapter overloads: currency, misc and sets become
 * ShopMiscItem rows, and tackle becomes ShopItem rows. Each overload ends in selectTab, which
 * moves the icon check and the tab1/tab2 labels and stores selectedTab. onClick and onItemClick
 * branch on selectedTab. Real-money rows go to billing, while in-game rows open a confirm dialog
 * whose ShopClickListener saves the item and calls finishPurchase to charge the balance.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.SimpleAdapter
import android.widget.TextView
import com.lorriza.truefishing.billing.ActShopBilling
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.databinding.BuyDialog
import com.lorriza.truefishing.databinding.BuyHookDialog
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.PurchaseLogger.sendPurchase
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.util.Sounds
import com.lorriza.truefishing.widget.TabImageView
import com.lorriza.truefishing.widget.adapters.ShopItemAdapter
import com.lorriza.truefishing.widget.adapters.SyncDataAdapter
import com.lorriza.truefishing.widget.models.ShopItem
import com.lorriza.truefishing.widget.models.ShopMiscItem
import com.google.firebase.crashlytics.internal.common.CommonUtils

class ActShop : BroadcastActivity(), View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    /**
     * Rows are filled in onPostCreate in the same order as PRICES_TABS, so a tab's row is
     * prices[PRICES_TABS.indexOf(tab)]. Reading it before onPostCreate throws.
     */
    lateinit var prices: Array<Array<String>>
    /**
     * Key of the list on screen. selectTab reads the old value to uncheck the previous icon before
     * it stores the new one.
     */
    var selectedTab = "ud"

    /** The prices row of tab, or null for a tab outside PRICES_TABS (util/LoadPricesListener). */
    fun getPrices(tab: String): Array<String>? = prices.getOrNull(PRICES_TABS.indexOf(tab))
    /**
     * Computed once when the activity object is built. While it is true, getStringArray adds two
     * event entries to the misc names, ids and descriptions.
     */
    val isEvent = props.isAction()

    /**
     * Set in onPostCreate. When it is false, both list builders drop every real-money row and
     * billing stays null.
     */
    var online = false
    /**
     * Exists only when online. Every use goes through ?., so purchase calls do nothing while it is
     * null, including after onDestroy.
     */
    var billing: ActShopBilling? = null

    /**
     * The views must be bound before updateBalance and setlvAdapter run, and prices must be built
     * before either list is filled.
     */
    public override fun onPostCreate() {
        help_index = 1
        setContentView(R.layout.shop, if (landscape) 0 else R.drawable.shop_topic)

        lv = findViewById(R.id.lv)
        lv.onItemClickListener = this
        tabs = findViewById(R.id.tabs)
        tab1 = findViewById(R.id.tab1)
        tab2 = findViewById(R.id.tab2)
        balance = findViewById(R.id.balance)

        updateBalance()

        val res = resources
        val ud_prices = res.getStringArray(R.array.ud_prices)
        val ud_spin_prices = res.getStringArray(R.array.ud_spin_prices)
        val cat_prices = res.getStringArray(R.array.cat_prices)
        val les_prices = res.getStringArray(R.array.les_prices)
        val prikorm_prices = res.getStringArray(R.array.prikorm_prices)
        // Currency packs have no in-game price, so each id gets the "-1" real-money marker; three
        // money ids give ["-1", "-1", "-1"].
        val money_prices = res.getStringArray(R.array.money_ids).map { "-1" }.toTypedArray()
        val misc_prices = res.getStringArray(R.array.misc_prices)
        val sets_prices = res.getStringArray(R.array.sets_prices)
        // The order must match PRICES_TABS. nazh, cruk and spin have no row here, so the tackle
        // overload of setlvAdapter falls back to the "<tab>_prices" resource array for them.
        prices = arrayOf(ud_prices, ud_spin_prices, cat_prices, les_prices, prikorm_prices, money_prices, misc_prices, sets_prices)

        online = CommonUtils.canTryConnection(this)
        if (online) {
            billing = ActShopBilling(this)
            if (savedState)
                getIntent()
        }

        // An intent carrying a "money" extra opens the currency list directly. Otherwise the rod
        // list opens, and create_udListView also styles tab1 as the active tab.
        if (intent.hasExtra("money"))
            setlvAdapter(R.id.icon_money, "money")
        else
            create_udListView(findViewById(R.id.icon_rod))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes to the sync action, so that onReceive redraws the balance after synced data
        // changes.
        this.addActions("com.lorriza.truefishing.action.SYNC_UPDATED")
    }

    public override fun onDestroy() {
        // Billing is released before the activity goes away and is then nulled, so any later
        // billing?. call in this class is skipped.
        billing?.dispose()
        billing = null
        super.onDestroy()
    }

    public override fun onReceive(intent: Intent) {
        updateBalance()
    }

    fun updateBalance() {
        // The balance is run through GameEngine.FORMATTER and placed into the R.string.r template.
        balance.text = getString(R.string.r, GameEngine.FORMATTER.format(props.balance))
    }

    fun showNotEnoughMoney() {
        // The "yes" button uses this activity as its listener, so pressing it runs
        // onClick(DialogInterface) and switches to the currency list.
        AlertDialog.Builder(this)
            .setTitle(R.string.shop_buy_no_money)
            .setMessage(R.string.shop_buy_no_money_message)
            .setPositiveButton(R.string.yes, this)
            .setNegativeButton(R.string.no, null)
            .show()
    }

    override fun onClick(di: DialogInterface, which: Int) {
        // Reached from the "yes" button of showNotEnoughMoney; it opens the currency list so the
        // player can top up.
        setlvAdapter(R.id.icon_money, "money")
    }

    /**
     * Handles tab1/tab2 taps for the three groups that have two sub-lists. A tap acts only when it
     * changes the sub-list (tab1 while on the second list, tab2 while on the first). Any other
     * selectedTab ignores the tap.
     */
    override fun onClick(view: View) {
        when (selectedTab) {
            "ud", "ud_spin" -> {
                if (view.id == R.id.tab1 && selectedTab == "ud_spin")
                    create_udListView(view)
                if (view.id == R.id.tab2 && selectedTab == "ud") {
                    // Styles tab2 as the active tab: tab1 becomes white on the plain background,
                    // and tab2 becomes grey on tab_active.
                    tab1.setTextColor(getColor(R.color.white))
                    tab2.setTextColor(getColor(R.color.grey))
                    tab1.setBackgroundResource(R.drawable.tab)
                    tab2.setBackgroundResource(R.drawable.tab_active)

                    // The first argument supplies the item ids here. R.id.tab2 becomes tabId, and
                    // selectTab maps it to icon_rod because selectedTab is still "ud" at that
                    // point.
                    setlvAdapter(R.array.ud_spin_ids, view.id, "ud_spin", getString(R.string.kg))
                }
            }
            "cruk", "spin" -> {
                if (view.id == R.id.tab1 && selectedTab == "spin")
                    create_hookListView(view)
                if (view.id == R.id.tab2 && selectedTab == "cruk") {
                    tab1.setTextColor(getColor(R.color.white))
                    tab2.setTextColor(getColor(R.color.grey))
                    tab1.setBackgroundResource(R.drawable.tab)
                    tab2.setBackgroundResource(R.drawable.tab_active)

                    // Passing 0 gives every spin item the id "null". The " %" suffix is appended
                    // to each item's property number.
                    setlvAdapter(0, view.id, "spin", " %")
                }
            }
            "misc", "sets" -> {
                if (view.id == R.id.tab1 && selectedTab == "sets")
                    create_miscListView(view)
                if (view.id == R.id.tab2 && selectedTab == "misc") {
                    tab1.setTextColor(getColor(R.color.white))
                    tab2.setTextColor(getColor(R.color.grey))
                    tab1.setBackgroundResource(R.drawable.tab)
                    tab2.setBackgroundResource(R.drawable.tab_active)

                    setlvAdapter(view.id, "sets")
                }
            }
        }
    }

    /**
     * The create_* methods take the clicked view and pass its id to selectTab as the icon to
     * check.
     */
    fun create_moneyListView(view: View)    { setlvAdapter(view.id, "money") }
    fun create_udListView(view: View)       {
        // Styles tab1 as the active tab (grey on tab_active) before the first sub-list of the
        // group is built.
        tab1.setTextColor(getColor(R.color.grey))
        tab2.setTextColor(getColor(R.color.white))
        tab1.setBackgroundResource(R.drawable.tab_active)
        tab2.setBackgroundResource(R.drawable.tab)

        setlvAdapter(R.array.ud_ids, view.id, "ud", getString(R.string.kg))
    }
    /**
     * Bait has no id array, and because tabId is icon_bait, setlvAdapter sorts these items.
     */
    fun create_baitListView(view: View)     { setlvAdapter(0, view.id, "nazh", getString(R.string.pcs)) }
    fun create_hookListView(view: View) {
        tab1.setTextColor(getColor(R.color.grey))
        tab2.setTextColor(getColor(R.color.white))
        tab1.setBackgroundResource(R.drawable.tab_active)
        tab2.setBackgroundResource(R.drawable.tab)

        setlvAdapter(0, view.id, "cruk", " %")
    }
    fun create_catListView(view: View)      { setlvAdapter(R.array.cat_ids, view.id, "cat", " %") }
    fun create_leskaListView(view: View)    { setlvAdapter(R.array.les_ids, view.id, "les", getString(R.string.kg)) }
    fun create_prikormListView(view: View)  { setlvAdapter(R.array.prikorm_ids, view.id, "prikorm", getString(R.string.pcs)) }
    fun create_miscListView(view: View)     {
        tab1.setTextColor(getColor(R.color.grey))
        tab2.setTextColor(getColor(R.color.white))
        tab1.setBackgroundResource(R.drawable.tab_active)
        tab2.setBackgroundResource(R.drawable.tab)

        setlvAdapter(view.id, "misc")
    }

    /**
     * Returns arrayA unchanged outside events. During an event it appends arrayB[3] and arrayB[8];
     * for example, a 10-entry arrayA gives 12 entries, with index 10 = arrayB[3] and index 11 =
     * arrayB[8].
     */
    fun getStringArray(resIdA: Int, resIdB: Int): Array<String> {
        val arrayA = resources.getStringArray(resIdA)
        if (!isEvent)
            return arrayA

        val arrayB = resources.getStringArray(resIdB)
        val tmp = arrayOf(arrayB[3], arrayB[8])
        return Array(arrayA.size + tmp.size) { if (it >= arrayA.size) tmp[it - arrayA.size] else arrayA[it] }
    }

    /**
     * Создаёт список товаров
     */
    fun setlvAdapter(tabId: Int, tab: String) {
        // tab must be one of PRICES_TABS, because indexOf returns -1 for any other key and the
        // array access would then fail. Only money, misc and sets reach this overload.
        val pricesTab = prices[PRICES_TABS.indexOf(tab)]
        val names: Array<String>
        val donateIDs: Array<String>
        if (tab == "misc") {
            names = getStringArray(R.array.misc_names, R.array.event_misc_names)
            donateIDs = getStringArray(R.array.misc_ids, R.array.event_misc_ids)
        } else {
            // Names and ids come from arrays named after the tab, for example sets_names and
            // sets_ids.
            names = HTML.getStringArray(this, "${tab}_names")
            donateIDs = HTML.getStringArray(this, "${tab}_ids")
        }
        val misc = ArrayList<ShopMiscItem>(names.size)
        // Currency rows take their amounts from money_props and keep the raw price text. Offline,
        // the currency list stays empty.
        if (tab == "money") {
            if (online) {
                val props = resources.getIntArray(R.array.money_props)
                for (i in names.indices)
                    misc.add(ShopMiscItem(props[i], names[i], pricesTab[i], donateIDs[i]))
            }
        } else {
            for (i in names.indices) {
                var price = pricesTab[i]
                // A price of "-1" or one ending in "*" is paid with real money. Online, such a row
                // gets money 0, and ShopClickListener1 treats money 0 as a billing purchase.
                // Offline, such rows are skipped. For example, "250" online gives money 250 and a
                // price text built from R.string.r.
                val realmoney = price == "-1" || price.endsWith("*")
                val money: Int
                if (online) {
                    money = if (realmoney) 0 else price.toInt()
                    if (!realmoney) price = getString(R.string.r, price)
                } else {
                    if (realmoney) continue
                    money = price.toInt()
                    price = getString(R.string.r, price)
                }
                misc.add(ShopMiscItem(money, names[i], price, donateIDs[i]))
            }
        }
        lv.adapter = SyncDataAdapter(this, misc)

        selectTab(tabId, tab)
    }

    /**
     * Builds tackle rows. The property text is the prop number plus the suffix, for example 5 + "
     * %" = "5 %". onItemClick splits this text at its first space, so a space must follow the
     * number.
     */
    fun setlvAdapter(resIdPrices: Int, tabId: Int, tab: String, suffix: String) {
        val names = HTML.getStringArray(this, "${tab}_names")
        val props = HTML.getIntArray(this, "${tab}_props")
        // Tabs that have no row in prices (nazh, cruk, spin) read the "<tab>_prices" resource
        // array instead.
        val pricesTab = prices.getOrNull(PRICES_TABS.indexOf(tab)) ?: HTML.getStringArray(this, "${tab}_prices")
        val ids = if (resIdPrices == 0) Array(names.size) { "null" } else resources.getStringArray(resIdPrices)

        val items = ArrayList<ShopItem>(names.size)
        if (online) {
            for (i in names.indices) {
                var real = pricesTab[i]
                // Online, a price ending in "*" stays as written. Any other price is put into
                // R.string.r, and if the resulting text begins with "-1" it is also marked real
                // and gets a trailing "*".
                var isReal = real.endsWith("*")
                if (!isReal) real = getString(R.string.r, real)
                if (real.startsWith("-1")) {
                    real += "*"
                    isReal = true
                }
                items.add(ShopItem(names[i], props[i].toString() + suffix, real, ids[i], isReal))
            }
        } else {
            for (i in names.indices) {
                val basicPrice = pricesTab[i]
                // Offline, real-money rows ("-1" or a trailing "*") are dropped, so only in-game
                // prices are listed.
                if (basicPrice == "-1" || basicPrice.endsWith("*")) continue
                val real = getString(R.string.r, basicPrice)
                items.add(ShopItem(names[i], props[i].toString() + suffix, real, ids[i], false))
            }
        }
        // Only the bait list is sorted, using ShopItem's own ordering.
        if (tabId == R.id.icon_bait) items.sort()
        lv.adapter = ShopItemAdapter(this, items, landscape)

        selectTab(tabId, tab)
    }

    /**
     * Unchecks the icon of the old selectedTab, then checks the icon for tabId. For tab1/tab2, the
     * icon is picked from the old selectedTab; for example, tab1 tapped while on "spin" checks
     * icon_hook. Finally it stores tab, sets the labels and shows or hides the second tab.
     */
    fun selectTab(tabId: Int, tab: String) {
        findViewById<TabImageView>(when (selectedTab) {
            "ud", "ud_spin"             -> R.id.icon_rod
            "cat"                       -> R.id.icon_reel
            "les"                       -> R.id.icon_line
            "nazh"                      -> R.id.icon_bait
            "cruk", "spin"              -> R.id.icon_hook
            "prikorm"                   -> R.id.icon_prikorm
            "money"                     -> R.id.icon_money
            "misc", "sets"              -> R.id.icon_misc
            else                        -> 0
        }).isChecked = false
        findViewById<TabImageView>(when (tabId) {
            R.id.tab1 -> { when (selectedTab) {
                "spin"      -> R.id.icon_hook
                "ud_spin"   -> R.id.icon_rod
                else        -> R.id.icon_misc
            } }
            R.id.tab2 -> { when (selectedTab) {
                "cruk"      -> R.id.icon_hook
                "ud"        -> R.id.icon_rod
                else        -> R.id.icon_misc
            } }
            else -> tabId
        }).isChecked = true
        selectedTab = tab
        // ud_spin, spin and sets set no labels and keep the ones set when their group's first list
        // was shown.
        when (tab) {
            "ud" -> {
                tab1.setText(R.string.list_ud)
                tab2.setText(R.string.list_ud_spin)
            }
            "cat" -> tab1.setText(R.string.list_reel)
            "les" -> tab1.setText(R.string.list_line)
            "nazh" -> tab1.setText(R.string.list_bait)
            "cruk" -> {
                tab1.setText(R.string.list_hook)
                tab2.setText(R.string.list_spin)
            }
            "prikorm" -> tab1.setText(R.string.list_prikorm)
            "money" -> tab1.setText(R.string.list_money)
            "misc" -> {
                tab1.setText(R.string.list_misc)
                tab2.setText(R.string.list_sets)
            }
        }
        // The two-list groups show tab2. Every other tab hides the whole tab bar in landscape, and
        // in portrait it styles tab1 as active and hides tab2.
        if (NEED_TABS.contains(tab)) {
            if (landscape)
                tabs.visibility = View.VISIBLE
            tab2.visibility = View.VISIBLE
        } else {
            if (landscape) {
                tabs.visibility = View.GONE
            } else {
                tab1.setTextColor(getColor(R.color.grey))
                tab1.setBackgroundResource(R.drawable.tab_active)
                tab2.visibility = View.GONE
            }
        }
    }

    fun showPurchaseMiscDialog(position: Int, money: Int, name: String, donateID: String) {
        // position indexes the descriptions. The misc descriptions include the two event entries
        // while isEvent is true.
        val descs = if (selectedTab == "misc")
            getStringArray(R.array.misc_descriptions, R.array.event_misc_descriptions)
        else
            resources.getStringArray(R.array.sets_descriptions)
        AlertDialog.Builder(this)
            .setTitle(R.string.shop_buy)
            .setMessage(name + "\n\n " + descs[position])
            .setPositiveButton(R.string.buy, ShopClickListener1(money, this, donateID, name))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    public override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val adapter = lv.adapter

        // These three lists hold ShopMiscItem rows; all other lists hold ShopItem rows.
        if (selectedTab in arrayOf("money", "misc", "sets")) {
            val item = (adapter.getItem(position) as ShopMiscItem)
            val money = item.money
            val name = item.name
            val donateID = item.donateID
            if (selectedTab == "money") {
                // A currency pack is bought straight through billing, without a confirm dialog.
                billing?.purchase()
                return
            }

            if (donateID == "null") {
                // Positions 3 and 16 both sell the encyclopedia. The dialog always uses
                // description 16 and the donate id "encyclopedia". If Zipper already finds it,
                // only a toast is shown.
                if (position == 3 || position == 16) {
                    val encName = getString(R.string.encyclopedia)
                    when {
                        Zipper.findMisc(this, encName) -> HTML.showShortToast(this, getString(R.string.shop_enc_purchased), false)
                        else -> showPurchaseMiscDialog(16, money, encName, "encyclopedia")
                    }
                    return
                }

                when {
                    (props.echo_type!!.endsWith(name) || Zipper.findMisc(this, name)) -> HTML.showShortToast(this, getString(R.string.shop_echo_purchased), false)
                    else -> {
                        var donate: String? = null
                        // Positions 0-2 and 12-14 map to echo ids, and the description index is
                        // moved into 12-14. For example, position 1 opens description 13 with
                        // "echo_pro". Other "null" positions do nothing.
                        when (position) {
                            0, 12 -> donate = "echo_stock"
                            1, 13 -> donate = "echo_pro"
                            2, 14 -> donate = "echo_premium"
                        }
                        if (donate != null)
                            showPurchaseMiscDialog(if (position < 12) position + 12 else position, money, name, donate)
                    }
                }
                return
            }

            // Once echo_type is "premium", any item whose id starts with "echo" is refused.
            if (donateID.startsWith("echo") && props.echo_type == "premium") {
                HTML.showShortToast(this, getString(R.string.shop_echo_purchased), false)
                return
            }
            // The puzzle piece is refused once the "quests" preferences hold a puzzle_count of 36
            // or more.
            if (donateID == "puzzle_piece" && getSharedPreferences("quests", MODE_PRIVATE).getInt("puzzle_count", 0) >= 36) {
                HTML.showShortToast(this, getString(R.string.puzzle_completed), false)
                return
            }
            showPurchaseMiscDialog(position, money, name, donateID)
        } else {
            val type = selectedTab
            val item = (adapter.getItem(position) as ShopItem)
            val prop = item.prop
            val price = item.price
            val id = item.id

            // For "5 %", intProp is 5 and unit is " %", keeping the leading space.
            val intProp = prop.substringBefore(' ').toInt()
            val unit = prop.substring(prop.indexOf(' '))

            val invItem = InventoryItem(intProp, type, item.name, unit)

            if (item.donate) {
                if (id == "gmp") {
                    val dialog_view = layoutInflater.inflate(R.layout.list_popup, null)
                    val decorView = window.decorView
                    // The popup is a square 85% of the decor view's height in landscape or its
                    // width otherwise; for example, a width of 1080 gives 918.
                    val width = ((if (landscape) decorView.height else decorView.width) * 0.85).toInt()
                    val popup = PopupWindow(dialog_view, width, width, true)
                    popup.animationStyle = android.R.style.Animation_Dialog
                    popup.showAtLocation(findViewById<View>(R.id.activity_layout), Gravity.CENTER, 0, 0)
                    dialog_view.findViewById<View>(R.id.cancel).setOnClickListener { popup.dismiss() }
                    val ids = HTML.getAdapterData(this, "name", R.array.loc_names)
                    val lv = dialog_view.findViewById<ListView>(R.id.lv)
                    lv.adapter = SimpleAdapter(this, ids, R.layout.help_item, arrayOf("name"), intArrayOf(R.id.text))
                    // The groundbait is named after the chosen location (Gameplay.getPrikormID),
                    // and billing saves it once bought (ActShopBilling.gmp).
                    lv.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
                        popup.dismiss()
                        invItem.name = ids[i]["name"]!!
                        billing?.gmp = invItem
                        billing?.purchase()
                    }
                } else {
                    billing?.purchase()
                }
            } else {
                // The in-game price is the number before the first space of the shown price text.
                val basicPrice = price.substringBefore(' ').toInt()
                // The "lake" extra is set on items with a prop of 6000 or more, on reels ("cat")
                // with 600 or more, and on hooks priced exactly 50000. For example, a cat with
                // prop 700 gets it, while a ud with 700 does not.
                if (intProp >= 6000 ||
                    intProp >= 600 && type == "cat" ||
                    (type == "cruk" && basicPrice == 50000)
                ) invItem.extra_props.put("lake", 0.0)

                // Hooks, spins, bait and groundbait open a quantity dialog. If building that
                // dialog throws anything, the code falls through to the plain yes/no dialog below.
                if (invItem.type == "cruk" || invItem.type == "spin") {
                    try {
                        buyHook(basicPrice, invItem)
                        return
                    } catch (ignored: Throwable) { }
                } else if (invItem.type == "nazh" || invItem.type == "prikorm") {
                    try {
                        buyBait(basicPrice, invItem)
                        return
                    } catch (ignored: Throwable) { }
                }

                // Each tackle type has its own question string, named shop_buy_ask_<type>.
                val msg = if (TACKLES.contains(invItem.type)) {
                    val res = "shop_buy_ask_" + invItem.type
                    HTML.getString(resources, res)
                } else {
                    getString(R.string.shop_buy_ask_item)
                }
                val lake = if (invItem.isForLake) getString(R.string.shop_for_lake) else ""
                AlertDialog.Builder(this)
                    .setTitle(R.string.shop_buy)
                    .setMessage(getString(R.string.shop_buy_ask, msg, invItem.name, lake))
                    .setPositiveButton(R.string.yes, ShopClickListener0(this, invItem, basicPrice, 0))
                    .setNegativeButton(R.string.no, null)
                    .show()
            }
        }
    }

    /**
     * Opens the hook/spin quantity dialog with a count of 1. ShopClickListener2 mode 7 charges
     * price × number when it is confirmed. Only spins show a lure picture.
     */
    fun buyHook(price: Int, item: InventoryItem) {
        val dialog = BuyHookDialog.inflate(layoutInflater)
        dialog.item = item
        dialog.price = price
        if (item.type == "spin")
            dialog.img.setImageBitmap(AssetsHelperImpl.getInstance().getLureImage(Gameplay.getSpinID(this, item.name)))

        dialog.number = 1

        AlertDialog.Builder(this)
            .setView(dialog.root)
            .setPositiveButton(R.string.buy, ShopClickListener2(price, dialog, this, item, 7))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Opens the bait/groundbait pack dialog with 1 pack. ShopClickListener2 mode 0 charges price ×
     * packs and multiplies the item's prop by the number of packs.
     */
    fun buyBait(price: Int, item: InventoryItem) {
        val dialog = BuyDialog.inflate(layoutInflater)
        dialog.item = item
        dialog.price = price
        if (item.type == "nazh")
            dialog.img.setImageBitmap(AssetsHelperImpl.getInstance().getBaitImage(Gameplay.getBaitID(this, item.name)))

        dialog.packs = 1

        AlertDialog.Builder(this)
            .setView(dialog.root)
            .setPositiveButton(R.string.buy, ShopClickListener2(price, dialog, this, item, 0))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Billing's prices came (ActShopBilling.onPricesLoaded): the shown tab's list is built again. */
    fun updateTable() {
        // Rebuilds the list by clicking the icon of the current group. The sub-lists ud_spin, spin
        // and sets click the same icon as their group's first list.
        findViewById<View>(when (selectedTab) {
            "ud", "ud_spin" -> R.id.icon_rod
            "cat" -> R.id.icon_reel
            "les" -> R.id.icon_line
            "nazh" -> R.id.icon_bait
            "cruk", "spin" -> R.id.icon_hook
            "prikorm" -> R.id.icon_prikorm
            "money" -> R.id.icon_money
            else -> R.id.icon_misc
        }).performClick()
    }

    /**
     * Called after the item has been saved. A price of 0 stops after the sound and toast, so
     * nothing is charged or logged.
     */
    fun finishPurchase(price: Int, item: InventoryItem) {
        var price = price
        if (props.sounds) Sounds.playFile(Sounds.SND_CASH, false)
        HTML.showShortToast(this, getString(R.string.shop_buy_toast, item.name))

        if (price == 0) return

        // When Random.nextInt(100) is below 20, the price is cut by the returned skill points as a
        // percent. For example, 1000 with 10 points gives 900, and 999 with 7 points gives 929
        // because the result is truncated.
        if (Random.nextInt(100) < 20) {
            val points = Skills.get(6, Skills.skills[5].points)
            if (points > 0) {
                price = (price * (100 - points) / 100.0).toInt()
                HTML.showShortToast(this, getString(R.string.shop_discount, points))
            }
        }
        // Callers compare the balance with the undiscounted price, so the discount can only lower
        // the amount actually charged.
        props.balance = props.balance - price
        if (selectedTab !in IGNORE_LOG) {
            var name = item.name
            // Rods, reels and lines are logged with their localized type_<type> string in front of
            // the name.
            if (item.type in arrayOf("ud", "cat", "les")) {
                val res = "type_" + item.type
                name = HTML.getString(resources, res) + " " + name
            }
            sendPurchase(this, name, price, props.balance)
        }

        updateBalance()
        Settings.save(this)
    }

    companion object {
        /**
         * Order must match the rows built in onPostCreate.
         */
        @JvmField val PRICES_TABS = arrayOf("ud", "ud_spin", "cat", "les", "prikorm", "money", "misc", "sets")
        /**
         * Tabs that show the second tab button.
         */
        @JvmField val NEED_TABS = arrayOf("ud", "ud_spin", "cruk", "spin", "misc", "sets")
        /**
         * Types that have their own shop_buy_ask_<type> string.
         */
        @JvmField val TACKLES = arrayOf("ud", "ud_spin", "cat", "les", "cruk", "spin", "nazh", "prikorm")
        /**
         * Tabs whose purchases finishPurchase does not send to sendPurchase.
         */
        @JvmField val IGNORE_LOG = arrayOf("cruk", "spin", "nazh", "prikorm")
    }

    /**
     * These views are bound in onPostCreate and must not be used before it runs.
     */
    lateinit var lv: ListView
    lateinit var tabs: View
    lateinit var tab1: TextView
    lateinit var tab2: TextView
    lateinit var balance: TextView
}
