/*
 * Builds the game's popups and dialogs: bait and spinner choice for a rod, a tackle summary, a
 * fish card, the lab's improve lists and the groundbait prompt. List popups go through preparePW
 * or prepareListPW, which show a focused window centred on an anchor view and make R.id.cancel
 * dismiss it. Data comes from JSON files under filesDir/inventory/<folder> and from fishes.db and
 * BaseDB. A pick then updates GameEngine state and the files, and reselects the rod on the
 * activity.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.database.DatabaseUtils
import com.lorriza.truefishing.util.HTML.getString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.databinding.ImproveTacklePopupBinding
import com.lorriza.truefishing.gameplay.BaseDB
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.FileUtils
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.FishPopupWindow
import com.lorriza.truefishing.widget.adapters.BaitItemAdapter
import com.lorriza.truefishing.widget.adapters.ShopItemAdapter
import com.lorriza.truefishing.widget.models.FishItem
import com.lorriza.truefishing.widget.models.FishPriceItem
import com.lorriza.truefishing.widget.models.ShopItem

import java.io.File

object Popups {
	/**
	 * Items from inventory/<type>, ordered by Zipper.sorted with the "123" key, with lake-only
	 * items dropped.
	 */
	internal fun getAdapterData(c: Context, type: String): List<InventoryItem> =
			Zipper.sorted("123", Zipper.items(File("${c.filesDir}/inventory/$type"))).filter { item -> !item.isForLake() }

	/**
	 * Builds one row of the tackle summary. a is the label, b the prop followed by prop_add, and c
	 * the state from Zipper.getItemState. With no item only a is set, as the type label followed
	 * by the missing text.
	 */
	fun getTackle(act: Activity, type: String, item: InventoryItem?): ShopItem {
		val a: String
		var b: String? = null
		var c: String? = null
		if (item == null) a = getString(act, "type_$type") + act.getString(R.string.missing)
		else {
			// location 22 accepts only lake tackle
			val lake = GameEngine.getInstance().locID == 22
			a = when {
				lake && !item.isForLake() -> act.getString(R.string.lake_wonders_not)
				!lake && item.isForLake() -> act.getString(R.string.lake_wonders_only)
				else -> {
					val st = getString(act, "type_${item.type}")
					// Strips a leading type label and one separator character. For example, label
					// "Rod" and name "Rod X" give "X", shown on the line under the label.
					val id = if (item.name.startsWith(st)) item.name.substring(st.length + 1) else item.name
					"$st\n$id"
				}
			}
			b = item.prop.toString() + item.prop_add
			c = Zipper.getItemState(act, item)
		}
		return ShopItem(a, b, c, null)
	}

	fun preparePW(act: Activity, v: View, width: Int, height: Int, id: Int): PopupWindow {
		// The true flag makes the window focusable, so it receives touches and key input.
		val pw = PopupWindow(v, width, height, true)
		pw.showAtLocation(act.findViewById<View>(id), Gravity.CENTER, 0, 0)
		v.findViewById<TextView>(R.id.cancel).setOnClickListener{ pw.dismiss() }
		return pw
	}

	/**
	 * Lists the baits in inventory/nazh for rod n (1 or 2). The bait now on that rod comes first
	 * and is marked chosen.
	 */
	fun showBaitPopup(act: ActLocation, n: Int) {
		val engine = GameEngine.getInstance()
		val cur = engine.getBait(n)
		val dir = File("${act.filesDir}/inventory/nazh")
		// A missing folder returns null and nothing shows. An empty folder still shows the current
		// bait alone.
		val arr = dir.list() ?: return
		if (arr.isEmpty() && cur == null) return
		val data = ArrayList<BaitItem>(arr.size)
		arr.forEach {
			// The current bait's own file is skipped so it is not listed twice, and files that
			// fail to parse are dropped.
			if (cur != null && it == "${cur.id}.json") return@forEach
			val item = InventoryItem.fromJSON(File(dir, it))
			if (item != null) data.add(BaitItem(act, item, false))
		}
		data.sort()
		if (cur != null) {
			// With no match from Gameplay.getBait, the first row is built from cur with prop 0.
			val cur0 = Gameplay.getBait(act, cur) ?: InventoryItem(cur, 0)
			data.add(0, BaitItem(act, cur0, true))
		}
		val v = View.inflate(act, R.layout.list_popup, null)
		// Width is 40% and height 80% of the screen, e.g. 1920×1080 gives 768×864, centred over
		// the left rod view.
		val pw = preparePW(act, v, (act.screenWidth*0.4).toInt(), (act.screenHeight*0.8).toInt(), R.id.left_rod)
		val lv = v.findViewById<ListView>(R.id.lv)
		lv.adapter = BaitItemAdapter(act, data)
		lv.setOnItemClickListener { _, _, position, _ ->
			pw.dismiss()
			val it = data[position]
			if (it.chosen) return@setOnItemClickListener
			act.apply {
				if (n == 1) {
					FloatAnim1?.let { if (it.cancel()) FloatAnim1 = null }
					if (selectedRod?.isDropped == true) removeRod(1)
					engine.baits.first = it
					it.prop = 1
					onRodSelectorClick(ImgSelector1)
				}
				if (n == 2) {
					FloatAnim2?.let { if (it.cancel()) FloatAnim2 = null }
					if (selectedRod?.isDropped == true) removeRod(2)
					engine.baits.second = it
					it.prop = 1
					onRodSelectorClick(ImgSelector2)
				}
				// After the swap, the bait image is updated and one unit is taken through
				// reduceBait. The shown count comes from the stock left, or 0 when none is found.
				ImgBait.setImageBitmap(obb.getBaitImage(it.imgid))
				engine.reduceBait(act, n)
				val b = Gameplay.getBait(act, it)
				setBaitCount(b?.prop ?: 0)
			}
		}
	}

	/**
	 * Shows the fish card for a catch. Thresholds of 2000 for trophy and 5000 for valuable_trophy
	 * with weight 2500 give a trophy that is not gold.
	 */
	fun showFishPopup(act: BaseActivity, name: String, weight: Int, n: Int) {
		val helper = DBHelper(act, "fishes.db")
		val db = helper.writableDatabase ?: return
		// The name is matched in the current language's column, and sqlEscapeString quotes it so
		// quotes in names do not break the query.
		val q = DB.query(db, "fishes", arrayOf("id", "trophy", "valuable_trophy"), "names_${App.INSTANCE.lang} = ${DatabaseUtils.sqlEscapeString(name)}")
		if (q != null) {
			val img = q.getInt(0)
			val isTrphy = weight >= q.getInt(q.getColumnIndex("trophy"))
			val isGold  = weight >= q.getInt(q.getColumnIndex("valuable_trophy"))
			q.close()
			db.close()
			// Card size is 80% × 90% of the screen parameter for the current orientation, e.g.
			// 1000 gives 800 × 900.
			val sp = act.getScreenParameter(if (act.orientation_changed) 1 else 0)
			val l = sp*0.8
			val h = sp*0.9
			val c = GameEngine.getWeight(act, weight)
			FishPopupWindow(act, n, l.toInt(), h.toInt()).setFish(name, c, img, isTrphy, isGold, false)
		}
	}

	/**
	 * Same flow as showBaitPopup for spinners in inventory/spin. The hook on rod n is listed first
	 * as chosen, and a pick replaces it and saves that rod's set to invsets.
	 */
	fun showSpinPopup(act: ActLocation, n: Int) {
		val engine = GameEngine.getInstance()
		val hook = engine.getInvSet(n).hook
		val dir = "${act.filesDir}/inventory/spin"
		val arr = File(dir).list() ?: return
		if (arr.isEmpty() && hook == null) return
		val data = Zipper.items(File(dir)).map { BaitItem(act, it, false) }.sorted().toMutableList()
		if (hook != null) data.add(0, BaitItem(act, hook, true))
		val v = View.inflate(act, R.layout.list_popup, null)
		val pw = preparePW(act, v, (act.screenWidth*0.4).toInt(), (act.screenHeight*0.8).toInt(), R.id.left_rod)
		val lv = v.findViewById<ListView>(R.id.lv)
		lv.adapter = BaitItemAdapter(act, data)
		lv.setOnItemClickListener { _, _, position, _ ->
			pw.dismiss()
			val it = data[position]
			if (it.chosen) return@setOnItemClickListener
			act.apply {
				// A rod still in the water is pulled in through catchFish before the hook changes.
				if (selectedRod?.isDropped == true) catchFish(n, false, false)
				val item = InventoryItem.fromJSON(it.id, "$dir/")
				if (item != null) {
					// The old hook is written back to the spin inventory under a new ID once the
					// chosen item has been read.
					hook?.let {
						it.id = FileUtils.getFreeID(dir)
						it.toJSON("$dir/", it.id)
					}
					engine.setDefaultSpinSpeed(act, n, item.name)
					if (n == 1) {
						val invSet = engine.invSets.first
						invSet.hook = item
						invSet.serialize(1, "${act.filesDir}/inventory/invsets")
						onRodSelectorClick(ImgSelector1)
					}
					if (n == 2) {
						val invSet = engine.invSets.second
						invSet.hook = item
						invSet.serialize(2, "${act.filesDir}/inventory/invsets")
						onRodSelectorClick(ImgSelector2)
					}
					// Here it is the picked row, not the old hook, so this removes the chosen
					// spinner's file now that the rod's set holds it. The old hook was saved just
					// before, under an ID from getFreeID taken while this file still existed.
					File(dir, "${it.id}.json").delete()
				}
			}
		}
	}

	/**
	 * Lists the rod, reel, line and hook of rod n's set. The hook row uses type "spin" when the
	 * rod is ud_spin and "cruk" otherwise.
	 */
	fun showTacklesInfo(act: ActLocation, n: Int) {
		val invSet = GameEngine.getInstance().getInvSet(n)
		val data = ArrayList<ShopItem>(4)
		data.add(getTackle(act, "ud", invSet.rod))
		data.add(getTackle(act, "cat", invSet.reel))
		data.add(getTackle(act, "les", invSet.line))
		val rod  = invSet.rod
		val hook = invSet.hook
		data.add(getTackle(act, if (rod?.type == "ud_spin") "spin" else "cruk", hook))
		// && binds tighter than ||, so the hook row is flagged donate when a "ud" rod carries a
		// spin or a "ud_spin" rod carries a cruk.
		if (rod?.type == "ud" && hook?.type == "spin" || rod?.type == "ud_spin" && hook?.type == "cruk")
			data[3].donate = true
		val v = View.inflate(act, R.layout.list_popup, null)
		preparePW(act, v, (act.screenWidth*0.4).toInt(), (act.screenHeight*0.8).toInt(), R.id.left_rod)
		val lv = v.findViewById<ListView>(R.id.lv)
		lv.adapter = ShopItemAdapter(act, data, false)
	}

	/**
	 * A focusable list popup centred over the view with the given id, with the dialog animation; the
	 * view's R.id.cancel dismisses it.
	 */
	@JvmStatic
	fun prepareListPW(activity: Activity, view: View, width: Int, height: Int, anchorId: Int): PopupWindow {
		val popupWindow = PopupWindow(view, width, height, true)
		popupWindow.animationStyle = android.R.style.Animation_Dialog
		popupWindow.showAtLocation(activity.findViewById<View>(anchorId), Gravity.CENTER, 0, 0)
		view.findViewById<View>(R.id.cancel).setOnClickListener(PopupDismissListener(popupWindow))
		return popupWindow
	}

	/**
	 * Lists the learnable fish with twice their learn price; for spinning tackle only fish that take
	 * lures. The chosen fish is confirmed by PopupItemClickListener.
	 */
	@JvmStatic
	fun showImproveFishPopup(activity: BaseActivity, tackle: InventoryItem, newPropertyName: String) {
		val isSpin = tackle.type == "ud_spin"
		// If either database or either cursor fails, fishes stays empty and the method ends in the
		// toast below.
		val fishesDb = DBHelper(activity, "fishes.db").writableDatabase
		var fishes: List<FishPriceItem> = emptyList()
		if (fishesDb != null) {
			val baseDb = BaseDB(activity).writableDatabase
			if (baseDb != null) {
				val fishCursor = DB.query(fishesDb, "fishes",
						arrayOf("id", "names_" + App.INSTANCE.lang, "spin_ids"))
				if (fishCursor != null) {
					val priceCursor = DB.query(baseDb, "fishes", arrayOf("id", "learn_price"), "learn = 1")
					if (priceCursor != null) {
						val list = ArrayList<FishPriceItem>(priceCursor.count)
						fishes = list
						// The do-while reads the first price row before any move, so the cursor
						// from DB.query must already be on a row.
						do {
							// Fish rows are found by position, so row k-1 of the fishes cursor
							// must hold the fish with id k.
							fishCursor.moveToPosition(priceCursor.getInt(0) - 1)
							if (!isSpin || fishCursor.getString(fishCursor.getColumnIndex("spin_ids")) != null) {
								// For example, learn_price 1500 lists at 3000, formatted through
								// GameEngine.FORMATTER into R.string.r.
								val price = priceCursor.getInt(1) * 2
								val priceText = activity.getString(R.string.r, GameEngine.FORMATTER.format(price))
								list.add(FishPriceItem(fishCursor.getInt(0), price, fishCursor.getString(1), priceText))
							}
						} while (priceCursor.moveToNext())
						fishCursor.close()
						priceCursor.close()
						fishesDb.close()
						baseDb.close()
						list.sort()
					}
				}
			}
		}
		if (fishes.isEmpty()) {
			HTML.showShortToast(activity, activity.getString(R.string.improve_no_fishes))
			return
		}
		val inflate = activity.layoutInflater.inflate(R.layout.list_popup, null)
		val height = activity.window.decorView.height
		// Width is the decor view's height and height 85% of it, e.g. 1000 gives 1000 × 850,
		// centred over the content view.
		val prepareListPW = prepareListPW(activity, inflate, height, (height * 0.85).toInt(), android.R.id.content)
		val listView = inflate.findViewById<ListView>(R.id.lv)
		// Each row shows the fish name and its price.
		listView.adapter = object : ArrayAdapter<FishPriceItem>(activity, R.layout.fish_prices_item, R.id.name, fishes) {
			// The base ArrayAdapter puts each item's toString into R.id.name, so this override
			// only fills R.id.price.
			override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
				super.getView(position, convertView, parent).apply { findViewById<TextView>(R.id.price).text = getItem(position)!!.price }
		}
		listView.onItemClickListener = PopupItemClickListener(activity, tackle, newPropertyName, prepareListPW)
	}

	/**
	 * The lab's tackle list with a rods tab and a spinning rods tab; index picks the action menu
	 * (see SelfBaseItemClickListener).
	 */
	@JvmStatic
	fun showImproveTacklePopup(activity: BaseActivity, index: Int) {
		val binding = ImproveTacklePopupBinding.inflate(activity.layoutInflater)
		val height = activity.window.decorView.height
		prepareListPW(activity, binding.root, height, (height * 0.85).toInt(), android.R.id.content)
		binding.lv.onItemClickListener = SelfBaseItemClickListener(activity, index)
		// The search field becomes the list header when a tab holds many items.
		val search = EditText(activity)
		search.setHint(R.string.lbl_search)
		val tabListener = ImproveTackleTabClickListener(binding, search, activity, search)
		val tab1: View = binding.tab1
		tab1.setOnClickListener(tabListener)
		binding.tab2.setOnClickListener(tabListener)
		// Opening the first tab from code fills the list as soon as the popup shows.
		tab1.callOnClick()
	}

	/**
	 * Asks whether to throw in the groundbait picked from the list in dir; PrikormListener applies
	 * it.
	 */
	@JvmStatic
	fun usePrikorm(act: ActLocation, dir: String, fish: FishItem) {
		// A missing or unreadable file ends here without a dialog.
		val item = InventoryItem.fromJSON(File(dir, "${fish.id}.json")) ?: return
		val b = AlertDialog.Builder(act)
		b.setMessage(act.getString(R.string.use_prikorm, item.name))
		b.setPositiveButton(R.string.apply, PrikormListener(act, item, dir))
		b.setNeutralButton(android.R.string.cancel, null)
		b.show()
	}
}
