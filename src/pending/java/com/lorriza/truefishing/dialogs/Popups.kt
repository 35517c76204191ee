package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.Context
import android.database.DatabaseUtils
import com.lorriza.truefishing.util.HTML.getString
import android.view.Gravity
import android.view.View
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
import com.lorriza.truefishing.classes.BaitItem
import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.FileUtils
import com.lorriza.truefishing.widget.BaitItemAdapter
import com.lorriza.truefishing.widget.FishPopupWindow
import com.lorriza.truefishing.widget.ShopItemAdapter
import com.lorriza.truefishing.widget.models.ShopItem

import java.io.File

object Popups {
	/**
	 * Lists the files under inventory/<type>, sorts them with key "123" and drops lake items.
	 * Gives an empty list when the directory is missing or empty.
	 */
	internal fun getAdapterData(c: Context, type: String): List<InventoryItem> = File("${c.filesDir}/inventory/$type")
			.list()?.let { if (it.isEmpty()) emptyList() else ActInventory.sortedBy(ActInventory.mapToInventoryItem(it, "${c.filesDir}/inventory/$type"), "123").filter { item -> !item.isForLake } } ?: emptyList()

	/**
	 * Builds one info row for a tackle slot. With a null item only the first field is set (type
	 * name plus "missing"); the others stay null.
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
				lake && !item.isForLake -> act.getString(R.string.lake_wonders_not)
				!lake && item.isForLake -> act.getString(R.string.lake_wonders_only)
				else -> {
					val st = getString(act, "type_${item.type}")
					// Drops the type prefix and one separator character, so a name "<type> X"
					// shows as "X" under the type line.
					val id = if (item.name.startsWith(st)) item.name.substring(st.length + 1) else item.name
					"$st\n$id"
				}
			}
			b = item.prop.toString() + item.prop_add
			c = Zipper.getItemState(act, item)
		}
		return ShopItem(a, b, c, null)
	}

	/**
	 * The popup is focusable and centred over the view with the given id. v must contain an
	 * R.id.cancel TextView, which dismisses it.
	 */
	fun preparePW(act: Activity, v: View, width: Int, height: Int, id: Int): PopupWindow {
		val pw = PopupWindow(v, width, height, true)
		pw.showAtLocation(act.findViewById(id), Gravity.CENTER, 0, 0)
		v.findViewById<TextView>(R.id.cancel).setOnClickListener{ pw.dismiss() }
		return pw
	}

	/**
	 * No popup opens when the bait directory is missing, or when it is empty and no bait is set.
	 * The current bait is listed first and marked chosen.
	 */
	fun showBaitPopup(act: ActLocation, n: Int) {
		val engine = GameEngine.getInstance()
		val cur = engine.getBait(n)
		val dir = File("${act.filesDir}/inventory/nazh")
		val arr = dir.list() ?: return
		if (arr.isEmpty() && cur == null) return
		val data = ArrayList<BaitItem>(arr.size)
		arr.forEach {
			// The current bait's own file is skipped so it is not listed twice.
			if (cur != null && it == "${cur.id}.json") return@forEach
			val item = InventoryItem.fromJSON("$dir", it)
			if (item != null) data.add(BaitItem(item, false))
		}
		// Sorting happens before the current bait is inserted, so that bait always stays at index
		// 0.
		data.sort()
		if (cur != null) {
			var cur0 = Gameplay.getBait(act, cur)
			// If Gameplay.getBait returns null, a copy of the current bait with prop 0 is shown
			// instead.
			if (cur0 == null) {
				cur0 = InventoryItem(cur)
				cur0.prop = 0
			}
			data.add(0, BaitItem(cur0, true))
		}
		val v = View.inflate(act, R.layout.list_popup, null)
		val pw = preparePW(act, v, (act.screenWidth*0.4).toInt(), (act.screenHeight*0.8).toInt(), R.id.left_rod)
		val lv = v.findViewById<ListView>(R.id.lv)
		lv.adapter = BaitItemAdapter(act, data)
		lv.setOnItemClickListener { _, _, position, _ ->
			pw.dismiss()
			val it = data[position]
			// Tapping the already chosen row only closes the popup.
			if (it.chosen) return@setOnItemClickListener
			act.apply {
				if (n == 1) {
					// The animation field is cleared only when cancel() reports success.
					FloatAnim1?.let { if (it.cancel()) FloatAnim1 = null }
					if (selectedRod?.isDropped == true) removeRod(1)
					engine.baits.first = it
					it.prop = 1
					onRodSelectorClick(imgSelector1)
				}
				if (n == 2) {
					FloatAnim2?.let { if (it.cancel()) FloatAnim2 = null }
					if (selectedRod?.isDropped == true) removeRod(2)
					engine.baits.second = it
					it.prop = 1
					onRodSelectorClick(imgSelector2)
				}
				ImgBait.setImageBitmap(obb.getBaitImage(it.imgid))
				// reduceBait runs after the new bait is assigned, so baitCount below reads the
				// stock left after this use.
				engine.reduceBait(act, n)
				val b = Gameplay.getBait(act, it)
				baitCount = b?.prop ?: 0
			}
		}
	}

	fun showFishPopup(act: BaseActivity, name: String, weight: Int, n: Int) {
		val helper = DBHelper(act, "fishes.db")
		val db = helper.writableDatabase ?: return
		// Quotes inside the fish name are escaped before it goes into the where clause.
		val q = DB.query(db, "fishes", null, "names_${App.lang} = ${DatabaseUtils.sqlEscapeString(name)}")
		if (q != null) {
			// Column 0 is used as the image id.
			val img = q.getInt(0)
			// Both trophy thresholds are inclusive: a weight equal to the limit counts.
			val isTrphy = weight >= q.getInt(q.getColumnIndex("trophy"))
			val isGold  = weight >= q.getInt(q.getColumnIndex("valuable_trophy"))
			q.close()
			db.close()
			val sp = act.getScreenParameter(if (act.orientation_changed) 1 else 0)
			val l = sp*0.8
			val h = sp*0.9
			val c = GameEngine.getWeight(act, weight)
			FishPopupWindow(act, n, l.toInt(), h.toInt()).setFish(name, c, img, isTrphy, isGold, false)
		}
	}

	/**
	 * Works like showBaitPopup, but for the hook of rod n. The current hook is listed first and
	 * marked chosen.
	 */
	fun showSpinPopup(act: ActLocation, n: Int) {
		val engine = GameEngine.getInstance()
		val hook = engine.getInvSet(n).hook
		val dir = "${act.filesDir}/inventory/spin"
		val arr = File(dir).list() ?: return
		if (arr.isEmpty() && hook == null) return
		val data = ActInventory.mapToInventoryItem(arr, dir).map { BaitItem(it, false) }.sorted().toMutableList()
		if (hook != null) data.add(0, BaitItem(hook, true))
		val v = View.inflate(act, R.layout.list_popup, null)
		val pw = preparePW(act, v, (act.screenWidth*0.4).toInt(), (act.screenHeight*0.8).toInt(), R.id.left_rod)
		val lv = v.findViewById<ListView>(R.id.lv)
		lv.adapter = BaitItemAdapter(act, data)
		lv.setOnItemClickListener { _, _, position, _ ->
			pw.dismiss()
			val it = data[position]
			if (it.chosen) return@setOnItemClickListener
			act.apply {
				if (selectedRod?.isDropped == true) catchFish(n, false, false)
				// The old hook is written back to the spin inventory under a new ID before the
				// chosen item is read.
				hook?.let {
					it.id = FileUtils.getFreeID(dir)
					it.toJSON("$dir/", it.id)
				}
				val item = InventoryItem.fromJSON("$dir/", it.id)
				if (item != null) {
					engine.setDefaultSpinSpeed(act, n, item.name)
					if (n == 1) {
						val invSet = engine.invSets.first
						invSet.hook = item
						invSet.serialize(act, 1)
						onRodSelectorClick(imgSelector1)
					}
					if (n == 2) {
						val invSet = engine.invSets.second
						invSet.hook = item
						invSet.serialize(act, 2)
						onRodSelectorClick(imgSelector2)
					}
					// The chosen file is deleted only after the rod set has been saved with it, so
					// the item moves from inventory to the rod.
					File(dir, "${it.id}.json").delete()
				}
			}
		}
	}

	fun showTacklesInfo(act: ActLocation, n: Int) {
		val invSet = GameEngine.getInstance().getInvSet(n)
		val data = ArrayList<ShopItem>(4)
		data.add(getTackle(act, "ud", invSet.rod))
		data.add(getTackle(act, "cat", invSet.reel))
		data.add(getTackle(act, "les", invSet.line))
		val rod  = invSet.rod
		val hook = invSet.hook
		// Rows are rod, reel, line, hook. The hook row's label type follows the rod: "spin" for
		// ud_spin, "cruk" otherwise.
		data.add(getTackle(act, if (rod?.type == "ud_spin") "spin" else "cruk", hook))
		// When the hook type does not match the rod type, the hook row (index 3) is marked with
		// donate.
		if (rod?.type == "ud" && hook?.type == "spin" || rod?.type == "ud_spin" && hook?.type == "cruk")
			data[3].donate = true
		val v = View.inflate(act, R.layout.list_popup, null)
		preparePW(act, v, (act.screenWidth*0.4).toInt(), (act.screenHeight*0.8).toInt(), R.id.left_rod)
		val lv = v.findViewById<ListView>(R.id.lv)
		lv.adapter = ShopItemAdapter(act, data, false)
	}
}
