/*
 * Shows one fish's details from its database row: name, image, temperature, pressure, depth,
 * weight, experience, price, locations, baits, spin and prikorm lists. The intent's loc_id picks
 * the view: -1 lists every location holding the fish, -2 the base pond, and any other value one
 * location, with depth and weight scaled to that place. onPostCreate calls loadInfo, which fills
 * the page only once the fish is learned, and openInfoClick charges the player to learn it.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML
import java.util.Locale
import kotlin.math.min

class ActFishDetails : BaseActivity() {
	override val landscape = true

	var fish_id = 0
	var loc_id = -1

	companion object {
		/**
		 * Splits s on commas, uses each part as an index into arr and joins the entries with ", ",
		 * so "0,2" gives arr[0], arr[2]; a part that is not a number throws NumberFormatException.
		 */
		@JvmStatic
		fun getList(s: String, arr: Array<String>): String {
			return s.split(",").joinToString { arr[it.toInt()] }
		}
	}

	fun fillInfo(c: Cursor) {
		val name: String = c.getString(c.getColumnIndex("names_" + App.lang))
		
		findViewById<View>(R.id.ll).visibility = View.GONE
		findViewById<View>(R.id.notes).visibility = View.VISIBLE
		findViewById<TextView>(R.id.name).text = name
		findViewById<ImageView>(R.id.img).setImageBitmap(AssetsHelperImpl.getInstance().getFishImage(fish_id))
		findViewById<TextView>(R.id.temp).append(c.getString(c.getColumnIndex("temp")) + " °C")
		findViewById<TextView>(R.id.pressure).append(getString(R.string.mmHg, c.getInt(c.getColumnIndex("pressure"))))
				
		val depth = findViewById<TextView>(R.id.depth)
		val d_start = c.getInt(c.getColumnIndex("depth_start"))
		val d_end = c.getInt(c.getColumnIndex("depth_end"))
		var depth_info = getString(R.string.self_base_info_depth_format, d_start, d_end)
		
		if (loc_id != -1) {
			// -2 stands for the player's own base pond
			val mult = if (loc_id == -2) props.prud_depth.toDouble() else Cards.max_depths[loc_id] / 100.0
			// A location scales the stored depths by its max_depths entry over 100, so depth_start
			// 20 with a max depth of 300 gives 20 * 3.0 = 60; the base pond multiplies by
			// prud_depth directly.
			val real_start = (d_start * mult).toInt()
			val real_end = (d_end * mult).toInt()
			
			val loc_name = if (loc_id == -2)
				getString(R.string.self_base)
				else resources.getStringArray(R.array.loc_names)[loc_id]
			depth_info += getString(R.string.self_base_info_depth_loc_cm, loc_name, real_start, real_end)
		}
		
		depth.append(depth_info)
		
		if (loc_id != -1) {
			findViewById<TextView>(R.id.weight).apply {
				val (f_w_min, f_w_max) = getWeights(c, loc_id)
				visibility = View.VISIBLE
				text = getString(R.string.self_base_info_weight, f_w_min, f_w_max)
			} 
		}
		
		findViewById<TextView>(R.id.exp).append(
			with (c.getString(c.getColumnIndex("xp")).toDouble()) {
				val format = GameEngine.FORMATTER
				getString(R.string.self_base_info_exp_format, format.format(this), format.format(this * 1.5), format.format(this * 2.25))
			}
		)
		
		// Price is listed at 1, 1.5, 2 and 3 times; the 1.5 value is truncated, so a price of 7
		// gives 7, 10, 14 and 21.
		findViewById<TextView>(R.id.price).append(
			with (c.getInt(c.getColumnIndex("price"))) {
				getString(R.string.self_base_info_price_format, this, (this * 1.5).toInt(), this * 2, this * 3)
			}
		)

		val locs: TextView = findViewById(R.id.locs)
		if (loc_id == -1) {
			val loc_names = resources.getStringArray(R.array.loc_names)
			// Keeps each location index whose loc<i>_fishes array contains this fish, then builds
			// one entry per location with its weights, scaled depths and quantity.
			val ids = loc_names.indices.filter {
				HTML.getIntArray(this, "loc${it}_fishes").contains(fish_id)
			}
			locs.append(ids.joinToString {
				val mult = Cards.max_depths[it] / 100.0
				val real_start = (c.getInt(c.getColumnIndex("depth_start")) * mult).toInt()
				val real_end = (c.getInt(c.getColumnIndex("depth_end")) * mult).toInt()
				with (getWeights(c, it)) {
					getString(R.string.self_base_info_depth_loc, loc_names[it],
						first, second, real_start, real_end, getFishQuantity(it))
				}
			})
		} else {
			locs.text = getString(R.string.self_base_info_fish_catch_loc,
				if (loc_id == -2) getString(R.string.self_base) else resources.getStringArray(R.array.loc_names)[loc_id],
					name, getFishQuantity(loc_id))
		}
		
		findViewById<TextView>(R.id.baits).append(getList(c.getString(c.getColumnIndex("bait_ids")), resources.getStringArray(R.array.nazh_names)))
		
		val spin_ids_alt = c.getString(c.getColumnIndex("spin_ids"))
		if (spin_ids_alt != null) {
			findViewById<TextView>(R.id.spin).apply {
				visibility = View.VISIBLE
				append(getList(spin_ids_alt, resources.getStringArray(R.array.spin_names)))
			}
			
			findViewById<TextView>(R.id.spin_types).apply {
				visibility = View.VISIBLE
				append(c.getString(c.getColumnIndex("spin_types")).split(",").joinToString { resources.getStringArray(R.array.twists)[it.toInt()] }.lowercase(Locale.US))
			}
		}
		
		val prikorm = c.getString(c.getColumnIndex("prikorm_type"))
		val prikorm_tv = findViewById<TextView>(R.id.prikorm)
		// A prikorm_type of "0" hides the line; the early return only skips its append, because
		// this is the last step.
		if (prikorm == "0") {
			prikorm_tv.visibility = View.GONE
			return
		}
		// ugmp is added after prikorm_names, so the index one past the end of that array names it.
		prikorm_tv.append(getList(prikorm, resources.getStringArray(R.array.prikorm_names).plus(getString(R.string.ugmp))))
	}
	
	/**
	 * Finds the fish's position (fish_id - 1 for the base pond, otherwise its index in
	 * loc<id>_fishes), reads its quantity and appends one of five fish_quantities labels.
	 */
	fun getFishQuantity(loc_id: Int): String {
		var res = getString(R.string.self_base_info_fish_catch)
		
		val fish_place = if (loc_id == -2) fish_id - 1 else HTML.getIntArray(this, "loc${loc_id}_fishes").indexOf(fish_id)
		val fish_quan = HTML.getIntArray(this, if (loc_id == -2) "self_base_fish_quantity" else "loc${loc_id}_fish_quantity")[fish_place]
		
		// Up to 5 gives 0, 6 to 15 gives 1, 16 to 35 gives 2, 36 to 70 gives 3 and above 70 gives
		// 4; a quantity of 20 picks label 2.
		val qi = if (fish_quan <= 5) 0 else if (fish_quan <= 15) 1 else if (fish_quan <= 35) 2 else if (fish_quan <= 70) 3 else 4
		res += resources.getStringArray(R.array.fish_quantities)[qi]
		return res
	}

	/**
	 * The minimum is the smaller of the bait minimum and, when spin_min is present, the spin
	 * minimum; the maximum comes from findMaxWeight with a multiplier for the place.
	 */
	fun getWeights(c: Cursor, loc_id: Int): Pair<String, String> {
		val w_min = Gameplay.findMinWeight(c.getString(c.getColumnIndex("bait_min")))
		val w_min_alt = c.getString(c.getColumnIndex("spin_min"))
		val w_min_tot = if (w_min_alt == null) w_min else min(w_min, Gameplay.findMinWeight(w_min_alt))
		
		val f_w_min = Gameplay.getWeight(this, w_min_tot)
		
		// The base pond uses percent_upgrade + 99 from database 2, or 100 when the database or row
		// is missing; a location uses its loc<id>_weight_mult entry, or 100 when the fish is not
		// listed there.
		val mult = if (loc_id == -2) {
			val db2 = DBHelper(this, 2).writableDatabase
			db2?.run {
				DB.query(this, "fishes", arrayOf("percent_upgrade"), "id = $fish_id")?.use { 
					it.getInt(0) + 99 
				}.also { close() }
			} ?: 100
		} else {
			HTML.getIntArray(this, "loc${loc_id}_fishes").indexOf(fish_id).let {
				if (it != -1) HTML.getIntArray(this, "loc${loc_id}_weight_mult")[it] else 100
			}
		}
		
		val f_w_max = Gameplay.getWeight(this, Gameplay.findMaxWeight(c, mult))
		return f_w_min to f_w_max
	}
	
	/**
	 * With from_bd false, the learn flag in database 2 must equal 1 before the full row is read
	 * from App.fishesDB and shown; otherwise setTextSize is applied to notes_half and open_info
	 * and nothing is filled.
	 */
	fun loadInfo(from_bd: Boolean) {
		val where = "id = $fish_id"
		if (!from_bd) {
			val learned = DBHelper(this, 2).writableDatabase?.use { db ->
				DB.query(db, "fishes", arrayOf("learn"), where)?.use { it.getInt(0) } == 1
			} ?: false
			if (!learned) {
				setTextSize(R.id.notes_half, R.id.open_info)
				return
			}
		}
		DB.query(App.fishesDB, "fishes", null, where)?.use { fillInfo(it) }
    }

	override fun onPostCreate() {
		help_type = "self_base"
		help_index = 11
		
        setContentView(R.layout.fish_details, R.drawable.self_base_enc_topic)
        
		fish_id = intent.getIntExtra("fish_id", 0)
		loc_id = intent.getIntExtra("loc_id", -1)
		
		// A missing fish_id extra defaults to 0, and the screen then closes.
		if (fish_id == 0) {
			finish()
			return
		}
        
		// When a launched activity returns, the details reload with the learn check skipped.
		registerForActivityResult { loadInfo(true) }
		
		loadInfo(false)
    }

	fun openInfoClick(view: View) {
		val db = DBHelper(this, 2).writableDatabase ?: return
		val where = "id = $fish_id"

		val openPrice = DB.query(db, "fishes", arrayOf("learn_price"), where)?.use {
			// Each lab level lowers the price factor from 2.0 by 0.1, so a learn_price of 1000 at
			// level 5 costs 1000 * 1.5 = 1500.
			val labCost = 2.0 - props.lab_level / 10.0
			(it.getInt(0) * labCost).toInt()
		}

		if (openPrice != null) {
			if (openPrice == 0) {
				db.close()
				HTML.showShortToast(this, getString(R.string.self_base_no_info), false)
			} else {
				val format = GameEngine.FORMATTER
				val priceText = format.format(openPrice)

				if (props.balance >= openPrice) {
					val builder = AlertDialog.Builder(this)
					builder.setTitle(R.string.self_base_open_fish_title)
					builder.setMessage(getString(R.string.self_base_open_fish_description, priceText))
					builder.setPositiveButton(R.string.yes) { d: DialogInterface, w: Int ->
						// Kind 2 marks the fish learned, takes the money, saves and fills in the
						// details.
						ShopClickListener2(db, where, this, openPrice, 2).onClick(d, w)
						HTML.showShortToast(this, getString(R.string.self_base_info_available), false)
					}

					builder.setNegativeButton(R.string.no) { _: DialogInterface, _: Int ->
						db.close()
					}

					// The dialog is not cancelable, so it ends only through Yes, which hands db to
					// ShopClickListener2, or No, which closes it.
					builder.setCancelable(false)
					builder.show()
				} else {
					HTML.showShortToast(this,
							getString(R.string.no_money, priceText ?: format.format(openPrice)), false)
					db.close()
				}
			}
		} else {
			db.close()
		}
	}

	fun openNotesClick(v: View) {
		// Nothing is launched when launcher is null.
		launcher?.launch(Intent(this, ActNotes::class.java).putExtra("fish_id", fish_id))
	}
}
