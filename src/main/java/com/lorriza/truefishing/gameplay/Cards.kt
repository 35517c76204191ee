/*
 * Turns chest, present and tournament prize rolls into game rewards, and keeps local SQLite tables
 * in step with bundled data. The treasure overload of getPrize rolls a number per prize kind and
 * hands the chosen reward to helpers such as addMoney, addCard, tryOpenFish, givePermit and
 * getPrikorm. It then calls showTreasurePicture, which titles the popup through
 * getTitleForTreasurePopup and logs a text line. Tournament prizes go through fillPrize, which
 * scales a first-place TourPrize to a lower place, and through the TourPrize overload of getPrize,
 * which credits it to a GameEngine. updateDB and updateBaseDB extend tables purely by comparing
 * row counts.
 */
package com.lorriza.truefishing.gameplay

import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.core.content.contentValuesOf
import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.InvLocale
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.inventory.PurchaseLogger.sendPurchase
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.util.query
import com.lorriza.truefishing.web.models.TourPrize
import com.lorriza.truefishing.widget.FishPopupWindow
import java.util.concurrent.TimeUnit

abstract class Cards {
	companion object {
		/**
		 * Matches the 30 entries in each of levels, max_depths, prices and order; it also bounds
		 * getPrikorm's roll, where nextInt(count + 1) + 7 gives an index from 7 to 37.
		 */
		@JvmField
		val count = 30

		/**
		 * 30 entries for the ids 0 to 29; order below lists those ids by ascending value here, so
		 * id 17 (holding 9) comes right after id 3 (holding 8).
		 */
		@JvmField
		val levels = intArrayOf(0, 3, 5, 8, 11, 14, 16, 18, 20, 22, 26, 28, 32, 34, 24, 30,
				38, 9, 17, 40, 36, 10, 30, 19, 25, 35, 37, 39, 21, 27)

		/**
		 * Parallel to levels, 30 entries for the same ids, with 1000 as the largest value present.
		 */
		@JvmField
		val max_depths = intArrayOf(291, 412, 256, 411, 425, 535, 660, 656, 1000, 703, 1000,
				803, 1000, 661, 965, 245, 609, 520, 822, 1000, 723, 810, 1000, 520, 765,
				1000, 1000, 1000, 1000, 1000)

		/**
		 * Also 30 entries by id; ids 0, 1, 2 and 22 hold 0.
		 */
		@JvmField
		val prices = intArrayOf(0, 0, 0, 3000, 5000, 8000, 10000, 15000, 20000, 30000, 40000,
				50000, 80000, 100000, 30000, 60000, 150000, 4000, 12500, 200000, 120000, 4000,
				0, 17500, 35000, 110000, 135000, 175000, 25000, 45000)

		/**
		 * Scales a first-place TourPrize for finishing position pos. Money and exp use integer
		 * division by pos, so 9000 money becomes 4500 at pos 2 and 3000 at pos 3, and pos must be
		 * at least 1. The input is only read; a new TourPrize is built from count, money, exp,
		 * type and name.
		 */
		@JvmStatic
		fun fillPrize(context: Context, prize: TourPrize, pos: Int): TourPrize {
			val type: String
			val value: Int
			val name: String
			val count: Int
			val money = prize.money / pos
			val exp = prize.exp / pos
			when (prize.type) {
				"permit" -> {
					type = prize.type
					value = prize.value
					name = "-"
					// Steps pos - 1 places back in order, to an id with a lower levels value:
					// value 8 sits at index 12, so pos 2 gives id 23 and pos 3 gives id 7. value
					// must sit at least pos - 1 places into order.
					count = order[order.indexOf(value) - (pos - 1)]
				}
				"key_bronze" -> {
					type = prize.type
					value = 0
					name = "-"
					// Second place gets two bronze keys; every other place gets one.
					count = if (pos == 2) 2 else 1
				}
				"key_silver" -> {
					// Third place is given a bronze key instead; other places keep the silver one.
					type = if (pos == 3) "key_bronze" else prize.type
					value = 0
					name = "-"
					count = 1
				}
				"key_gold" -> {
					type = if (pos == 2) "key_silver" else "key_bronze"
					value = 0
					name = "-"
					count = 1
				}
				else -> {
					type = prize.type
					value = prize.value
					// Every other type gets a random display name from item_random_names and its
					// amount divided by pos, so 300 becomes 100 at pos 3.
					name = HTML.getStringArray(context, R.array.item_random_names).random()
					count = value / pos
				}
			}
			return TourPrize(count, money, exp, type, name)
		}

		/**
		 * Rolls 0 to 99 once. A roll below chance1 gives an id from 1 to 20, a roll below chance1
		 * + chance2 gives 21 to 35, and anything else gives 36 to 45. getCardID(80, 15) thus
		 * yields 80%, 15% and 5% for the three ranges, and getCardID(0, 0) always yields 36 to 45.
		 */
		@JvmStatic
		fun getCardID(chance1: Int, chance2: Int): Int {
			val i = Random.nextInt(100)
			return when {
				i < chance1 -> Random.nextInt(20) + 1
				i < chance1 + chance2 -> Random.nextInt(15) + 21
				else -> Random.nextInt(10) + 36
			}
		}

		/**
		 * Uses the same boundaries as getCardID: 1 to 20 map to card_bronze, 21 to 35 to
		 * card_silver, and 36 upward to card_gold. addCard splits its achievement checks on the
		 * same ranges.
		 */
		@JvmStatic
		fun getCardType(id: Int): String {
			return when {
				id < 21 -> "card_bronze"
				id < 36 -> "card_silver"
				else -> "card_gold"
			}
		}

		/**
		 * Builds the localized popup title for a reward type, formatting prop in where the string
		 * takes it: an amount for money or tackle, days for premium, or an index into loc_names
		 * for permit. Card types index card_names at prop - 1 because card ids start at 1. An
		 * unmatched type is taken as a fish name and appended to treasure_open_fish, which is how
		 * fish unlocks from getPrize get their title.
		 */
		@JvmStatic
		fun getTitleForTreasurePopup(res: Resources, type: String, prop: Int): String {
			return when (type) {
				"money" -> res.getString(R.string.treasure_open_money, prop)
				"cat" -> res.getString(R.string.treasure_open_reel, prop)
				"les" -> res.getString(R.string.treasure_open_line, prop)
				"ud" -> res.getString(R.string.treasure_open_rod, prop)
				"ban" -> res.getString(R.string.treasure_open_ban)
				"key_silver" -> res.getString(R.string.treasure_open_silver_key)
				"key_gold" -> res.getString(R.string.treasure_open_gold_key)
				"key_bronze" -> res.getString(R.string.treasure_open_bronze_key)
				"tincan" -> res.getString(R.string.treasure_open_tincan)
				"premium" -> res.getString(R.string.treasure_open_premium, res.getQuantityString(R.plurals.days, prop, prop))
				"shoe" -> res.getString(R.string.treasure_open_shoe)
				"rightshoe" -> res.getString(R.string.treasure_open_right_shoe)
				"repairkit" -> res.getString(R.string.treasure_open_repairkit, prop)
				"repairkit_big" -> res.getString(R.string.treasure_open_repairkit_big)
				"modifier" -> res.getString(R.string.treasure_open_modifier, prop)
				"ud_spin" -> res.getString(R.string.treasure_open_spinning, prop)
				"prikorm" -> res.getString(R.string.treasure_open_prikorm, prop)
				"prikorm_gmp" -> res.getString(R.string.treasure_open_prikorm_gmp, prop)
				"prikorm_ugmp" -> res.getString(R.string.treasure_open_prikorm_ugmp, prop)
				"permit" -> res.getString(R.string.treasure_open_permit, res.getStringArray(R.array.loc_names)[prop])
				"card_bronze" -> res.getStringArray(R.array.card_names)[prop - 1]
				"card_silver" -> res.getStringArray(R.array.card_names)[prop - 1]
				"card_gold" -> res.getStringArray(R.array.card_names)[prop - 1]
				else -> res.getString(R.string.treasure_open_fish) + type
			}
		}

		@JvmStatic
		fun resetVersion(db: SQLiteDatabase, e: Exception): Boolean {
			return if (HTML.contains(e.message, "no such column: note")) {
				db.execSQL("PRAGMA user_version = 1")
				true
			} else false
		}

		/**
		 * Pads the records table with rows holding record = 0 until it has as many rows as the
		 * fishes table in App.INSTANCE.fishesDB. With 120 fishes and 115 records, five rows are
		 * inserted; with as many records or more, nothing is inserted.
		 */
		@JvmStatic
		fun updateDB(db: SQLiteDatabase) {
			val fishesDb = App.INSTANCE.fishesDB
			var fishCount = -1

			try {
				fishCount = DatabaseUtils.queryNumEntries(fishesDb, "fishes").toInt()
			} catch (e: Exception) {
				// A failed fish count is only reported; fishCount stays at -1, which makes the
				// padding loop below empty.
				HTML.report(e)
			}

			var recordCount = -1

			try {
				recordCount = DatabaseUtils.queryNumEntries(db, "records").toInt()
			} catch (e: Exception) {
				HTML.report(e)
			}

			// A failed record count, already reported above, becomes an SQLiteException for the
			// caller, whereas a failed fish count only skips the padding.
			if (recordCount == -1) throw SQLiteException("Count = -1")
			// One ContentValues is reused for every insert; only record is set, so the other
			// columns take their default or NULL.
			val cv = contentValuesOf("record" to 0)

			for (i in recordCount until fishCount) db.insert("records", null, cv)
		}

		/**
		 * Appends the rows of the fishes table in the bundled base.db that the current database
		 * does not have yet. The asset is copied to a temporary tmp.db, which is opened through
		 * DBHelper, read from the current row count onward, and deleted afterwards.
		 */
		@JvmStatic
		fun updateBaseDB(context: Context, db: SQLiteDatabase) {
			DBHelper.copyDBfromAssets(context, "base.db", "tmp.db")
			val tmpDb = DBHelper(context, "tmp.db", 899).writableDatabase
			// db is closed before throwing, so the caller's handle does not stay open when the
			// temporary copy cannot be used.
			if (tmpDb == null) {
				db.close()
				throw IllegalStateException("Required value was null.")
			}

			val assetRows = tmpDb.query("fishes", null)
			if (assetRows == null) {
				db.close()
				throw IllegalStateException("Required value was null.")
			}

			val currentRows = db.query("fishes", null) ?: return
			// only the rows that are missing in the current database are copied
			assetRows.moveToPosition(currentRows.count)
			// Capacity 8 only pre-sizes the map; the loop puts one value per asset column, however
			// many there are.
			val cv = ContentValues(8)

			// This assumes the existing rows are the first currentRows.count rows of the asset, in the same
			// order. Values are copied as text; SQLite affinity turns numeric text back into
			// numbers for numerically declared columns.
			for (n in currentRows.count until assetRows.count) {
				// Cleared on each pass, so no column value from the previous row is carried into
				// the next insert.
				cv.clear()

				for (i in 0 until assetRows.columnCount) {
					cv.put(assetRows.getColumnName(i), assetRows.getString(i))
				}

				db.insert("fishes", null, cv)
				// The cursor was placed on the first missing row before the loop, so it advances
				// only after that row is inserted.
				assetRows.moveToNext()
			}

			assetRows.close()
			currentRows.close()
			tmpDb.close()
			// Removes the temporary copy, so each call starts from a fresh copy of the asset.
			context.deleteDatabase("tmp.db")
		}

		/**
		 * Picks a random unlearned fish (learn = 0) from the rarity's third of the fishes table
		 * ordered by learn_price, marks it learn = 1 and returns its id; ids 212 to 225 never
		 * qualify. Returns -1 when the database or query is unavailable, when rarity is not 1, 2
		 * or 3, when the range holds no unlearned fish, or when the update throws.
		 */
		@JvmStatic
		fun tryOpenFish(act: ActInventory, rarity: Int): Int {
			val db = DBHelper(act, 2).writableDatabase ?: return -1

			val c = db.query("fishes", arrayOf("id", "learn"), "NOT id BETWEEN 212 AND 225",
					null, "learn_price") ?: run {
				db.close()
				return -1
			}

			val quest_fishes = ArrayList<Int>(16)
			var i: Int
			val k: Int

			// fishes are sorted by learn price, each rarity picks from its own third
			when (rarity) {
				// With 100 rows, rarity 1 scans positions 0 to 32, rarity 2 scans 33 to 66, and
				// rarity 3 scans 67 to 99. The ranges meet without gaps, because rarity 2 stops at
				// count - count / 3, exactly where rarity 3 starts.
				1 -> {
					i = 0
					k = c.count / 3
				}
				2 -> {
					i = c.count / 3
					k = c.count - i
				}
				3 -> {
					i = c.count - c.count / 3
					k = c.count
				}
				else -> {
					// Any other rarity gives an empty range, so nothing is collected and -1 is
					// returned.
					i = 0
					k = 0
				}
			}

			c.moveToPosition(i)

			// The loop counts with i rather than testing the cursor, so it reads exactly k - i
			// rows starting at position i.
			while (i < k) {
				with(c) {
					if (getInt(c.getColumnIndex("learn")) == 0) quest_fishes.add(getInt(getColumnIndex("id")))
					moveToNext()
				}

				i++
			}

			c.close()
			var learn_id = -1

			// The id is returned only when the update succeeded; a thrown SQLiteException is
			// swallowed and leaves -1.
			if (quest_fishes.isNotEmpty()) {
				val id = quest_fishes.random(Random)

				try {
					val cv = contentValuesOf("learn" to 1)
					db.update("fishes", cv, "id = $id", null)
					learn_id = id
				} catch (ignored: SQLiteException) {
				}
			}

			db.close()
			return learn_id
		}

		/**
		 * Adds value to the activity's balance and re-runs the money achievement check; the
		 * treasure branches call this after each rolled money payout.
		 */
		@JvmStatic
		fun addMoney(act: ActInventory, value: Int) {
			act.run {
				props.balance += value
				AchievementsHandler.checkMoney(this)
			}
		}

		/**
		 * Shows the reward popup for one rolled prize and sends a text line about it through
		 * sendPurchase. A null typ, as from a fish without a name, shows nothing. Both popup sizes
		 * come from one dimension: the decor view's height in landscape and its width otherwise,
		 * at 80% and 90%.
		 */
		@JvmStatic
		fun showTreasurePicture(act: BaseActivity, typ: String?, prop: Int, loc_name: String) {
			typ ?: return
			var type = typ
			val screen_width = if (act.landscape) act.window.decorView.height
			else act.window.decorView.width
			val window = FishPopupWindow(act, (screen_width.toDouble() * 0.8).toInt(), (screen_width.toDouble() * 0.9).toInt())
			window.fish = ""

			// The title comes from the type as passed in, before the remapping below, so ud_spin
			// and prikorm_ugmp keep their own wording while borrowing another type's picture.
			val title = getTitleForTreasurePopup(act.resources, type, prop)
			type = when {
				// prop -1 marks an unlocked fish, whose type is its name, and selects the scroll
				// picture. It is tested first, so it overrides every other mapping. Any type
				// containing repairkit, repairkit_big included, shares the repairkit picture.
				prop == -1 -> "scroll"
				type == "ud_spin" -> "ud"
				type == "prikorm_ugmp" -> "prikorm_gmp"
				HTML.contains(type, "repairkit") -> "repairkit"
				else -> type
			}

			val color = R.color.lime
			// Card titles are wrapped in R.string.card, and every other title in
			// R.string.treasure_open.
			val title2 = act.getString(if (!type.startsWith("card")) R.string.treasure_open else R.string.card, title)
			window.setTreasure(color, title2, type)
			window.fish = act.getString(R.string.share_treasure_item_text, title)

			// The logged text names the chest through loc_name, except for premium, which gets a
			// shorter fixed prefix; card titles are quoted after a card label.
			var text = if (type != "premium") {
				"Получено из " + loc_name + " сундука"
			} else {
				"Получено"
			}

			text += ": " + if (type.startsWith("card")) "Карточка \"" + title + "\"" else title
			sendPurchase(act, text, 0)
		}

		/**
		 * Increments the owned count of card id in collections.db, where a stored -1 means not
		 * owned yet and becomes 1. It then runs the collection achievement check for the card's
		 * tier. Ids outside 1 to 45 update the count without any achievement check.
		 */
		@JvmStatic
		fun addCard(context: Context, id: Int) {
			val db = DBHelper(context, "collections.db", 1).writableDatabase ?: return

			db.query("collections", arrayOf("number"), "id = $id", null, null)?.use { c ->
				val owned = c.getInt(c.getColumnIndex("number"))
				val number = if (owned == -1) 1 else owned + 1
				val cv = contentValuesOf("number" to number)
				db.update("collections", cv, "id = $id", null)
			}

			db.close()
			val collectionsDb = DBHelper(context, "collections.db", 1).writableDatabase ?: return

			when (id) {
				in 1..20 -> AchievementsHandler.check(context, 56, 56, AchievementsHandler.getCardsCount(collectionsDb, "bronze"), true)
				in 21..35 -> AchievementsHandler.check(context, 57, 57, AchievementsHandler.getCardsCount(collectionsDb, "silver"), true)
				in 36..45 -> AchievementsHandler.check(context, 58, 58, AchievementsHandler.getCardsCount(collectionsDb, "gold"), true)
			}

			collectionsDb.close()
		}

		/**
		 * Each of the four tackle types has a 1 in 4 chance; showTreasurePicture later shows
		 * ud_spin with the ud picture.
		 */
		@JvmStatic
		fun getTackleType(): String {
			return when (Random.nextInt(4)) {
				0 -> "ud"
				1 -> "ud_spin"
				2 -> "les"
				else -> "cat"
			}
		}

		// draws Gaussian values above min until one lies within [min, max]
		@JvmStatic
		fun getProp(min: Int, max: Int): Int {
			// avg is a third of max - min, so the expression below reduces to min + g * avg for a
			// standard Gaussian g. Only g between 0 and 3 is kept, which makes values cluster near
			// min. For getProp(500, 10000), avg is about 3166.7 and g = 1 gives 3666; any negative
			// g is drawn again.
			val avg = (max - min) / 3.0
			var i: Int

			do {
				i = (3 * avg + Random.impl.nextGaussian() * avg - (6 * avg - max)).toInt()
			} while (min > i || i > max)

			return i
		}

		/**
		 * Saves amount pieces of a prikorm item named from quest_items_inv at an index from 7 to
		 * 37, and returns the type to show in the popup.
		 */
		@JvmStatic
		fun getPrikorm(act: ActInventory, amount: Int): String {
			val n = Random.nextInt(count + 1) + 7
			val qi_item = act.resources.getStringArray(R.array.quest_items_inv)[n]

			Zipper.save(act, InventoryItem(amount, "prikorm", qi_item, act.getString(R.string.pcs)), false)
			return when {
				// Every index except 37 returns prikorm_gmp and toasts the item name; index 37
				// returns plain prikorm with no toast.
				n != 37 -> "prikorm_gmp".also { HTML.showLongToast(act, qi_item, false) }
				else -> "prikorm"
			}
		}

		/**
		 * Adds days of time to a random permit and returns its id, or -1 when the permit's JSON
		 * file cannot be read. Three rolls in four pick uniformly among ids 3 to 29 other than 22;
		 * the fourth gives id 22.
		 */
		@JvmStatic
		fun givePermit(act: ActInventory, days: Int): Int {
			val id = if (Random.nextInt(4) != 0) (3 until count).filter { it != 22 }.random(Random) else 22
			val path = act.filesDir.toString() + "/permits/$id.json"
			val json = Item.getJSON(path)
			val o = if (json == null) null else Permit(json.optInt("id"), json.optInt("price"), json.optInt("time"))

			if (o == null) return -1

			// time -1 marks an unlimited permit, which pays price * days as money instead: price
			// 4000 for 5 days gives 20000. The id is still returned, so the popup names that
			// permit.
			if (o.time == -1) {
				val money = o.price * days
				addMoney(act, money)
				HTML.showShortToast(act, act.getString(R.string.treasure_open_permit_money, GameEngine.FORMATTER.format(money)), false)
			} else {
				// Time is kept in minutes, so 2 days add 2880 before the permit is written back to
				// the same file.
				o.time += TimeUnit.DAYS.toMinutes(days.toLong()).toInt()
				o.toJSON(path)
			}

			return id
		}

		@JvmStatic
		fun giveLakePermit(act: ActInventory, hours: Int) {
			// Extends permit 22 through its JSON file; when the file is missing or unreadable, the
			// call does nothing.
			val path = "${act.filesDir}/permits/22.json"
			val json = Item.getJSON(path) ?: return
			val p = Permit(json.optInt("id"), json.optInt("price"), json.optInt("time"))
			// Hours are added in minutes: 12 hours add 720. A permanent permit (-1) stays.
			if (p.time != -1) p.time += TimeUnit.HOURS.toMinutes(hours.toLong()).toInt()
			p.toJSON(path)
		}

		/**
		 * Credits a tournament prize to the engine: money and exp are added and recalcExp runs
		 * first, then the item part is given by type. The early returns in the permit branch leave
		 * the money and exp already credited.
		 */
		@JvmStatic
		fun getPrize(context: Context, prize: TourPrize, engine: GameEngine) {
			val value = prize.value
			engine.balance += prize.money
			engine.exp += prize.exp
			engine.recalcExp(true)
			AchievementsHandler.checkMoney(context)
			val type = prize.type

			// Keys are given once per unit of value, each with property 0. Unmatched types go into
			// the inventory with value as the amount, using a percent unit for cat and kg
			// otherwise.
			when (type) {
				"permit" -> {
					val path = context.filesDir.toString() + "/permits/$value.json"
					// A permit id without a readable file gives no item.
					val json = Item.getJSON(path) ?: return
					val permit = Permit(json.optInt("id"), json.optInt("price"), json.optInt("time"))

					// a permanent permit is paid out as triple its price
					if (permit.time == -1) {
						engine.balance += permit.price * 3
						return
					}

					// three days in minutes
					permit.time += 4320
					permit.toJSON(path)
				}
				"repairkit", "modifier" -> InvLocale.give(context, type, value)
				"key_bronze", "key_gold", "key_silver" -> repeat(value) { InvLocale.give(context, type, 0) }
				else -> Zipper.save(context, InventoryItem(value, type, prize.name, if (type == "cat") " %" else context.getString(R.string.kg)), false)
			}
		}

		/**
		 * Opens the chest or present named by prize, gives the rolled reward and shows it. Each
		 * chest rolls r from 1 to 100 and picks by range. The presents give money, a key and one
		 * more item, each with its own popup. Any unmatched name falls through to the last branch.
		 * The achievement check at the end runs for every name.
		 */
		@JvmStatic
		fun getPrize(act: ActInventory, prize: String) {
			var prop: Int
			// null when a fish to unlock has no name in the database: no popup then
			var type: String?
			var r: Int

			when (prize) {
				"treasure_bronze" -> {
					// Bronze odds are 10% fish unlock, 20% money, 15% card, 10% prikorm and 20%
					// tackle. Shoe, tincan, lake permit, repair kit and modifier get 5% each.
					r = Random.nextInt(100) + 1
					when (r) {
						in 1..10 -> {
							// When no fish can be unlocked, the roll falls back to the same money
							// range as rolls 11 to 30.
							val j = tryOpenFish(act, 1)
							when (j) {
								-1 -> {
									prop = getProp(500, 10000)
									addMoney(act, prop)
									type = "money"
								}
								else -> {
									// prop -1 tells showTreasurePicture to use the scroll picture,
									// while the fish name as type selects the fish title.
									type = Gameplay.getFishNameByID(j)
									prop = -1
								}
							}
						}
						in 11..30 -> {
							prop = getProp(500, 10000)
							addMoney(act, prop)
							type = "money"
						}
						in 31..45 -> {
							// Gives 80% ids from 1 to 20, 15% from 21 to 35 and 5% from 36 to 45.
							prop = getCardID(80, 15)
							type = getCardType(prop)
							addCard(act, prop)
						}
						in 46..55 -> {
							type = getPrikorm(act, 5)
							prop = 5
						}
						in 56..75 -> {
							type = getTackleType()
							val nm = HTML.getRandomItem(act, R.array.item_random_names)
							// cat amounts are percents from 5 to 30, and other tackle amounts are
							// kg from 10 to 100; the unit string chosen next matches.
							prop = if (type == "cat") getProp(5, 30) else getProp(10, 100)
							val meist = if (type != "cat") act.getString(R.string.kg) else " %"
							Zipper.save(act, InventoryItem(prop, type, nm, meist), false)
						}
						in 76..80 -> {
							type = "shoe"
							prop = 0
							act.addToMiscAdapter(InvLocale.give(act, "shoe", 0))
						}
						in 81..85 -> {
							type = "tincan"
							prop = 0
							act.addToMiscAdapter(InvLocale.give(act, "tincan", 0))
						}
						in 86..90 -> {
							type = "permit"
							prop = 22
							// prop is fixed at 22 for the popup title, whether or not the permit
							// file exists.
							giveLakePermit(act, 12)
						}
						in 91..95 -> {
							type = "repairkit"
							prop = 15
							act.addToMiscAdapter(InvLocale.give(act, "repairkit", prop))
						}
						in 96..100 -> {
							type = "modifier"
							prop = Random.nextInt(3) + 1
							act.addToMiscAdapter(InvLocale.give(act, "modifier", prop))
						}
						else -> {
							type = ""
							prop = 0
						}
					}

					showTreasurePicture(act, type, prop, "бронзового")
				}
				"treasure_silver" -> {
					// Silver odds are 10% fish unlock, 20% money, 10% prikorm, 20% tackle, 5%
					// repair kit of 30, 5% modifier 1 to 8, 15% card and 15% random permit for 2
					// days.
					r = Random.nextInt(100) + 1
					when (r) {
						in 1..10 -> {
							val j = tryOpenFish(act, 2)
							when (j) {
								-1 -> {
									prop = getProp(5000, 50000)
									addMoney(act, prop)
									type = "money"
								}
								else -> {
									type = Gameplay.getFishNameByID(j)
									prop = -1
								}
							}
						}
						in 11..30 -> {
							prop = getProp(5000, 50000)
							addMoney(act, prop)
							type = "money"
						}
						in 31..40 -> {
							type = getPrikorm(act, 10)
							prop = 10
						}
						in 41..60 -> {
							type = getTackleType()
							prop = if (type == "cat") getProp(10, 100) else getProp(50, 500)
							val nm = HTML.getRandomItem(act, R.array.item_random_names)
							val meist = if (type != "cat") act.getString(R.string.kg) else " %"
							Zipper.save(act, InventoryItem(prop, type, nm, meist), false)
						}
						in 61..65 -> {
							type = "repairkit"
							prop = 30
							act.addToMiscAdapter(InvLocale.give(act, "repairkit", prop))
						}
						in 66..70 -> {
							type = "modifier"
							prop = Random.nextInt(8) + 1
							act.addToMiscAdapter(InvLocale.give(act, "modifier", prop))
						}
						in 71..85 -> {
							// getCardID(0, 80) never gives an id below 21: 80% come from 21 to 35
							// and 20% from 36 to 45.
							prop = getCardID(0, 80)
							type = getCardType(prop)
							addCard(act, prop)
						}
						in 86..100 -> {
							type = "permit"
							// A -1 from givePermit suppresses the popup after this when.
							prop = givePermit(act, 2)
						}
						else -> {
							type = ""
							prop = 0
						}
					}

					// a permit that could not be loaded gives nothing to show
					if (type != "permit" || prop != -1) showTreasurePicture(act, type, prop, "серебряного")
				}
				"treasure_gold" -> {
					// Gold odds are 10% fish unlock, 20% money, 15% prikorm, 20% tackle, 10%
					// repair kit of 50 to 100, 10% modifier 1 to 15, 10% card with an id from 36
					// to 45, and 5% permit for 5 days.
					r = Random.nextInt(100) + 1
					when (r) {
						in 1..10 -> {
							val j = tryOpenFish(act, 3)
							when (j) {
								-1 -> {
									prop = getProp(50000, 500000)
									addMoney(act, prop)
									type = "money"
								}
								else -> {
									type = Gameplay.getFishNameByID(j)
									prop = -1
								}
							}
						}
						in 11..30 -> {
							prop = getProp(50000, 500000)
							addMoney(act, prop)
							type = "money"
						}
						in 31..45 -> {
							type = getPrikorm(act, 30)
							prop = 30
						}
						in 46..65 -> {
							type = getTackleType()
							prop = if (type == "cat") getProp(100, 400) else getProp(500, 3000)
							val nm = HTML.getRandomItem(act, R.array.item_random_names)
							val meist = if (type != "cat") act.getString(R.string.kg) else " %"
							Zipper.save(act, InventoryItem(prop, type, nm, meist), false)
						}
						in 66..75 -> {
							type = "repairkit"
							prop = Random.nextInt(51) + 50
							act.addToMiscAdapter(InvLocale.give(act, "repairkit", prop))
						}
						in 76..85 -> {
							type = "modifier"
							prop = Random.nextInt(15) + 1
							act.addToMiscAdapter(InvLocale.give(act, "modifier", prop))
						}
						in 86..95 -> {
							prop = getCardID(0, 0)
							type = getCardType(prop)
							addCard(act, prop)
						}
						in 96..100 -> {
							type = "permit"
							prop = givePermit(act, 5)
						}
						else -> {
							type = ""
							prop = 0
						}
					}

					// a permit that could not be loaded gives nothing to show
					if (type != "permit" || prop != -1) showTreasurePicture(act, type, prop, "золотого")
				}
				"treasure_daily" -> {
					// A level below 1 is raised to 1 so the money range never shrinks to zero; at
					// level 5 the roll is getProp(1000, 5000).
					var lv = act.props.level
					if (lv < 1) lv = 1
					// Daily odds are 60% money, 5% lake permit for 24 hours, 5% prikorm_ugmp, 10%
					// repair kit, 10% modifier, 8% prikorm and 2% one premium day.
					r = Random.nextInt(100) + 1
					when (r) {
						in 1..60 -> {
							prop = getProp(200 * lv, 1000 * lv)
							addMoney(act, prop)
							type = "money"
						}
						in 61..65 -> {
							type = "permit"
							prop = 22
							giveLakePermit(act, 24)
						}
						in 66..70 -> {
							type = "prikorm_ugmp"
							prop = 5
							// Saved as a prikorm item named by R.string.ugmp; only the popup uses
							// the type prikorm_ugmp, which it shows with the prikorm_gmp picture.
							Zipper.save(act, InventoryItem(prop, "prikorm", act.getString(R.string.ugmp), act.getString(R.string.pcs)), false)
						}
						in 71..80 -> {
							type = "repairkit"
							prop = 25
							act.addToMiscAdapter(InvLocale.give(act, "repairkit", prop))
						}
						in 81..90 -> {
							type = "modifier"
							prop = 5
							act.addToMiscAdapter(InvLocale.give(act, "modifier", prop))
						}
						in 91..98 -> {
							type = getPrikorm(act, 10)
							prop = 10
						}
						else -> {
							type = "premium"
							prop = 1
							act.addToMiscAdapter(InvLocale.give(act, "premium", prop))
						}
					}

					showTreasurePicture(act, type, prop, "ежедневного")
				}
				"treasure_weekly" -> {
					var lv = act.props.level
					if (lv < 1) lv = 1
					// Weekly odds are 40% money between 2000 and 4000 per level, 10% lake permit
					// for 48 hours, 10% prikorm_ugmp, 10% prikorm, 10% repair kit, 10% modifier,
					// 8% premium day and 2% repairkit_big.
					r = Random.nextInt(100) + 1
					when (r) {
						in 1..40 -> {
							prop = getProp(2000 * lv, 4000 * lv)
							addMoney(act, prop)
							type = "money"
						}
						in 41..50 -> {
							type = "permit"
							prop = 22
							giveLakePermit(act, 48)
						}
						in 51..60 -> {
							type = "prikorm_ugmp"
							prop = 10
							Zipper.save(act, InventoryItem(prop, "prikorm", act.getString(R.string.ugmp), act.getString(R.string.pcs)), false)
						}
						in 61..70 -> {
							type = getPrikorm(act, 20)
							prop = 20
						}
						in 71..80 -> {
							type = "repairkit"
							prop = 50
							act.addToMiscAdapter(InvLocale.give(act, "repairkit", prop))
						}
						in 81..90 -> {
							type = "modifier"
							prop = 10
							act.addToMiscAdapter(InvLocale.give(act, "modifier", prop))
						}
						in 91..98 -> {
							type = "premium"
							prop = 1
							act.addToMiscAdapter(InvLocale.give(act, "premium", prop))
						}
						else -> {
							type = "repairkit_big"
							prop = 150
							act.addToMiscAdapter(InvLocale.give(act, "repairkit_big", prop))
						}
					}

					showTreasurePicture(act, type, prop, "еженедельного")
				}
				"present_big" -> {
					// The big present pays a fixed 2026, 20260 or 202600 at 50%, 40% and 10%, then
					// a key at 30% bronze, 50% silver and 20% gold.
					r = Random.nextInt(100) + 1
					prop = when (r) {
						in 1..50 -> 2026
						in 51..90 -> 20260
						else -> 202600
					}

					// Credited straight to props.balance and followed by the same money
					// achievement check that addMoney runs.
					act.props.balance += prop
					AchievementsHandler.checkMoney(act)
					showTreasurePicture(act, "money", prop, "большого подарка -")
					r = Random.nextInt(100) + 1
					val t = when (r) {
						in 1..30 -> "key_bronze"
						in 31..80 -> "key_silver"
						else -> "key_gold"
					}

					act.addToMiscAdapter(InvLocale.give(act, t, 0))
					// prop still holds the money amount here, but key titles take no number, so it
					// is not shown.
					showTreasurePicture(act, t, prop, "большого подарка -")
					r = Random.nextInt(100) + 1

					// Third item: 10% rightshoe, 30% repair kit of 25 to 49, 30% prikorm of 3 to 6
					// and 30% modifier of 7 to 14. rightshoe keeps prop from the money roll, which
					// its title ignores.
					when (r) {
						in 1..10 -> {
							type = "rightshoe"
							act.addToMiscAdapter(InvLocale.give(act, "rightshoe", 0))
						}
						in 11..40 -> {
							type = "repairkit"
							prop = Random.nextInt(25) + 25
							act.addToMiscAdapter(InvLocale.give(act, type, prop))
						}
						in 41..70 -> {
							// prop is set before getPrikorm, so the same amount is saved and
							// shown.
							prop = Random.nextInt(4) + 3
							type = getPrikorm(act, prop)
						}
						else -> {
							type = "modifier"
							prop = Random.nextInt(8) + 7
							act.addToMiscAdapter(InvLocale.give(act, type, prop))
						}
					}

					showTreasurePicture(act, type, prop, "большого подарка -")
				}
				"present_medium" -> {
					// The medium present pays money at 60%, 35% and 5%, then a key at 50% bronze,
					// 40% silver and 10% gold.
					r = Random.nextInt(100) + 1
					prop = when (r) {
						in 1..60 -> 2026
						in 61..95 -> 20260
						else -> 202600
					}

					act.props.balance += prop
					AchievementsHandler.checkMoney(act)
					showTreasurePicture(act, "money", prop, "среднего подарка -")
					r = Random.nextInt(100) + 1
					val t = when (r) {
						in 1..50 -> "key_bronze"
						in 51..90 -> "key_silver"
						else -> "key_gold"
					}

					act.addToMiscAdapter(InvLocale.give(act, t, 0))
					showTreasurePicture(act, t, prop, "среднего подарка -")
					r = Random.nextInt(100) + 1

					// Third item: 30% rightshoe, 30% repair kit of 15 to 39, 10% prikorm of 2 to 4
					// and 30% modifier of 5 to 11.
					when (r) {
						in 1..30 -> {
							type = "rightshoe"
							act.addToMiscAdapter(InvLocale.give(act, "rightshoe", 0))
						}
						in 31..60 -> {
							type = "repairkit"
							prop = Random.nextInt(25) + 15
							act.addToMiscAdapter(InvLocale.give(act, type, prop))
						}
						in 61..70 -> {
							prop = Random.nextInt(3) + 2
							type = getPrikorm(act, prop)
						}
						else -> {
							type = "modifier"
							prop = Random.nextInt(7) + 5
							act.addToMiscAdapter(InvLocale.give(act, type, prop))
						}
					}

					showTreasurePicture(act, type, prop, "среднего подарка -")
				}
				"present_small" -> {
					// nextInt(10) gives 0 to 9, so 2026 comes at 70% and 20260 at 30%.
					r = Random.nextInt(10)
					prop = when {
						r < 7 -> 2026
						else -> 20260
					}

					act.props.balance += prop
					AchievementsHandler.checkMoney(act)
					showTreasurePicture(act, "money", prop, "маленького подарка -")
					r = Random.nextInt(100) + 1
					// Keys come at 80% bronze, 15% silver and 5% gold.
					val t = when (r) {
						in 1..80 -> "key_bronze"
						in 81..95 -> "key_silver"
						else -> "key_gold"
					}

					act.addToMiscAdapter(InvLocale.give(act, t, 0))
					showTreasurePicture(act, t, prop, "маленького подарка -")
					r = Random.nextInt(100) + 1

					// Third item: 40% rightshoe, 30% repair kit of 10 to 29 and 30% modifier of 2
					// to 11.
					when {
						r in 1..40 -> {
							type = "rightshoe"
							act.addToMiscAdapter(InvLocale.give(act, "rightshoe", 0))
						}
						r in 41..70 -> {
							type = "repairkit"
							prop = Random.nextInt(20) + 10
							act.addToMiscAdapter(InvLocale.give(act, type, prop))
						}
						else -> {
							type = "modifier"
							prop = Random.nextInt(10) + 2
							act.addToMiscAdapter(InvLocale.give(act, type, prop))
						}
					}

					showTreasurePicture(act, type, prop, "маленького подарка -")
				}
				else -> {
					// Any other prize name pays 25% money between 100000 and 500000, 10% seven
					// premium days, 15% prikorm_ugmp of 20, 30% tackle, 10% two repairkit_big and
					// 10% modifier 25.
					r = Random.nextInt(100) + 1
					when (r) {
						in 1..25 -> {
							prop = getProp(100000, 500000)
							addMoney(act, prop)
							type = "money"
						}
						in 26..35 -> {
							type = "premium"
							prop = 7
							act.addToMiscAdapter(InvLocale.give(act, "premium", prop))
						}
						in 36..50 -> {
							type = "prikorm_ugmp"
							prop = 20
							Zipper.save(act, InventoryItem(prop, "prikorm", act.getString(R.string.ugmp), act.getString(R.string.pcs)), false)
						}
						in 51..80 -> {
							type = getTackleType()
							val isCat = type == "cat"

							// The amount ladder runs at 25%, 25%, 15%, 15%, 10%, 5% and 5% from
							// smallest to largest. cat takes percents from 100 to 600, and other
							// tackle takes kg from 300 to 6000.
							prop = when (Random.nextInt(100) + 1) {
								in 1..25 -> if (isCat) 100 else 300
								in 26..50 -> if (isCat) 150 else 500
								in 51..65 -> if (isCat) 200 else 1000
								in 66..80 -> if (isCat) 300 else 2000
								in 81..90 -> if (isCat) 400 else 3000
								in 91..95 -> if (isCat) 500 else 4000
								else -> if (isCat) 600 else 6000
							}

							val nm = HTML.getRandomItem(act, R.array.item_random_names)
							val item = InventoryItem(prop, type, nm, if (type != "cat") act.getString(R.string.kg) else " %")

							// the best tackle is bound to lake 0
							if (prop == 600 && type == "cat" || prop == 6000) {
								// A top-tier ud_spin is saved and shown as ud, so both the item
								// and the popup type change.
								if (type == "ud_spin") {
									type = "ud"
									item.type = "ud"
								}
								item.extra_props.put("lake", 0.0)
							}

							Zipper.save(act, item, false)
						}
						in 81..90 -> {
							type = "repairkit_big"
							// Two repairkit_big items of 150 each are added, while the popup shows
							// only one.
							repeat(2) { act.addToMiscAdapter(InvLocale.give(act, "repairkit_big", 150)) }
							prop = 150
						}
						else -> {
							type = "modifier"
							prop = 25
							act.addToMiscAdapter(InvLocale.give(act, "modifier", prop))
						}
					}

					showTreasurePicture(act, type, prop, "акционного")
				}
			}

			AchievementsHandler.check(act, 28, 34, -1, true)
		}

		/**
		 * A permutation of the ids 0 to 29 by ascending value in levels, with id 15 before id 22
		 * where both hold 30. fillPrize steps backward through it to give lower places a permit
		 * with a lower levels value.
		 */
		@JvmField
		val order = intArrayOf(0, 1, 2, 3, 17, 21, 4, 5, 6, 18, 7, 23, 8, 28, 9, 14, 24,
				10, 29, 11, 15, 22, 12, 13, 25, 20, 26, 16, 27, 19)
	}
}
