/*
 * Reads each JSON fish file in the keepnet folder and prices it from the fishes database; selling
 * empties the folder and credits the balance. getFishes builds the sale list. When makeBait is on,
 * fish that count as bait get price 0 and a bait name. Every other fish is priced from its weight,
 * the price per kilogram and the trophy multipliers. saleFish takes that list, saves one bait item
 * per bait entry, and sums the other prices. It then passes the keepnet folder to
 * HTML.deleteFiles, applies the premium bonus, updates the balance and saves.
 */
package com.lorriza.truefishing

import android.database.Cursor
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.Fish
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.models.FishSaleItem
import java.io.File

/** Selling the keepnet (inventory/sadok): ActFishSale lists and sells it, ActMain sells it on exit. */
object FishSale {
    @JvmStatic
    fun getFishes(activity: BaseActivity): List<FishSaleItem> {
        val itemsDir = File(activity.filesDir, "inventory/sadok")
        // listFiles returns null when the folder is missing. A missing or empty keepnet gives an
        // empty list.
        val files = itemsDir.listFiles()
        if (files == null || files.size == 0) return listOf()
        val makeBait = activity.props.makeBait

        val table = "fishes"
        val columns = arrayOf("id", "price", "trophy", "valuable_trophy")
        // Fish files store a name but no id, so rows are looked up by the name in the current
        // language.
        val selection = "names_" + App.INSTANCE.lang + " = ?"
        val db = App.INSTANCE.fishesDB

        val fishes = ArrayList<FishSaleItem>(files.size)

        for (file in files) {
            var fish: Fish? = null
            val json = Item.getJSON(file)
            if (json != null) {
                // A file without readable JSON is skipped. A missing weight reads as 0.
                fish = Fish(0, json.optInt("weight"), json.optString("name"))
            }
            if (fish == null) continue
            val weight = fish.weight
            fish.run { formattedWeight = Gameplay.getWeight(activity, weight) }

            val bait = makeBait && Gameplay.isBait(activity, fish)
            fish.bait = bait

            if (bait) {
                // A failed query leaves the bait fish with id 0. Bait entries are always priced 0.
                fish.id = DB.query(
                    db,
                    table,
                    arrayOf("id"),
                    selection,
                    arrayOf(fish.name),
                    null
                )
                    ?.use { it.getInt(0) } ?: 0

                if (fish.name == activity.getString(R.string.bait_nile_frog)) {
                    fish.name = activity.getString(R.string.bait_frog)
                } else if (fish.name == activity.getString(R.string.bait_clam)) {
                    fish.name = activity.getString(R.string.bait_clam)
                } else {
                    fish.name = activity.getString(R.string.bait_fish)
                }
                fishes.add(FishSaleItem(fish, 0))
            } else {
                // A failed query skips this fish, and the loop goes on with the rest.
                val c: Cursor = DB.query(db, table, columns, selection, arrayOf(fish.name)) ?: continue
                fish.id = c.getInt(0)
                fish.trophy = weight >= c.getInt(2)
                fish.valuableTrophy = weight >= c.getInt(3)
                // Price is weight in grams times the price per kg / 1000. It is tripled for a
                // valuable trophy, otherwise doubled for a trophy. For example, 2500 g at 40 gives
                // 100, or 300 as a valuable trophy, then truncated to Int.
                var price = weight * c.getInt(1) / 1000.0
                if (fish.valuableTrophy) {
                    price *= 3
                } else if (fish.trophy) {
                    price *= 2
                }
                c.close()
                fishes.add(FishSaleItem(fish, price.toInt()))
            }
        }
        return fishes
    }

    @JvmStatic
    fun saleFish(activity: BaseActivity, items: List<FishSaleItem>): Pair<Int, Int> {
        // An empty list sells nothing and leaves the keepnet untouched.
        if (items.isEmpty()) return Pair(0, 0)
        var price = 0
        var countBait = 0
        for (item in items) {
            val fish = item.fish
            if (fish.bait) {
                countBait++
                Zipper.save(activity, InventoryItem(1, "nazh", fish.name, activity.getString(R.string.pcs)), false)
            } else {
                price += item.price
            }
        }

        val itemsDir = File(activity.filesDir, "inventory/sadok")
        val props = activity.props
        HTML.deleteFiles(itemsDir)
        // Stacking runs once, after every bait item has been saved separately.
        if (countBait > 0) Zipper.stack(activity, "nazh")
        // The premium bonus applies to the total and truncates: 301 becomes 451.
        if (props.isPremium()) price = (price * 1.5).toInt()
        props.balance += price
        // The achievement check runs against the new balance, after the price is added.
        AchievementsHandler.check(activity, 1, 7, props.balance, false)
        Settings.save(activity)
        return Pair(price, countBait)
    }
}
