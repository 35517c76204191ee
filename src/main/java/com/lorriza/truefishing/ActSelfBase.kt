/*
 * Drives the home-base screen, where the balance in props is spent on building a home, digging and
 * deepening a pond and levelling a lab, and where the pond and lab menus lead to other screens.
 * Each purchase follows the same path: compute a price (premium players pay less), confirm in an
 * AlertDialog, subtract it from balance, change the matching props field, save Settings, reassign
 * binding.props so the layout refreshes, then report it with sendPurchase. Screens started through
 * launcher report back to onActivityResult, which rebinds props on RESULT_OK.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.databinding.DataBindingUtil
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.databinding.SelfBaseBindingImpl
import com.lorriza.truefishing.dialogs.Popups
import com.lorriza.truefishing.gameplay.BaseDB
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.PurchaseLogger.sendPurchase
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.showShortToast
import java.io.IOException

class ActSelfBase : BaseActivity(), ActivityResultCallback<ActivityResult> {

	lateinit var binding: SelfBaseBindingImpl
	override val landscape = true

	override fun onPostCreate() {
		help_type = "self_base"

		binding = DataBindingUtil.setContentView(this, R.layout.self_base)
		// Background image is picked by the screen aspect ratio
		val decorView = window.decorView
		val ratio = decorView.width.toDouble() / decorView.height
		// Worked example: a 2400x1080 window gives 2.22, so 2280.jpg is loaded; 1920x1080 gives
		// 1.78, so 1920.jpg; 2560x1600 gives 1.6, so 2560.jpg.
		val resolution = if (ratio < 1.7) 2560 else if (ratio < 1.9) 1920 else 2280
		binding.background.background = try {
			AssetsHelperImpl.getInstance().getInputStream("self_base/$resolution.jpg").use { Drawable.createFromStream(it, null) }
		} catch (e: IOException) {
			// A missing or unreadable asset leaves the view with no background instead of failing
			// the screen.
			null
		}
		binding.props = props
		// The count is read only here; onActivityResult rebinds props but not this value, and a -1
		// from getFishCount is bound as is.
		binding.fishCount = getFishCount(this)
		setOnHelpClickListener()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Passes this activity as the result callback, so results from screens it starts arrive in
		// onActivityResult.
		registerForActivityResult(this)
	}

	override fun onActivityResult(result: ActivityResult) {
		// Any other result code leaves the binding unchanged.
		if (result.resultCode == Activity.RESULT_OK) binding.props = props
	}

	fun onHouseClick(v: View?) {
		props.apply {
			// Once the home exists, the same tap opens the trophy screen instead of offering a
			// purchase.
			if (home_build) {
				startActivity(Intent(this@ActSelfBase, ActTrophies::class.java))
				return
			}
			val price = if (isPremium()) 1500000 else 2000000
			// Balance is checked before the dialog opens and not again when Yes is pressed.
			if (balance < price) showShortToast(getString(R.string.no_money, GameEngine.FORMATTER.format(price)))
			else AlertDialog.Builder(this@ActSelfBase).setTitle(R.string.self_base_buy_home)
				.setMessage(getString(R.string.self_base_buy_home_description, GameEngine.FORMATTER.format(price)))
				.setPositiveButton(R.string.yes) { _, _ ->
					balance -= price
					home_build = true
					Settings.save(this@ActSelfBase)
					binding.props = this
					sendPurchase(this@ActSelfBase, "Строительство дома", price, balance)
				}
				.setNegativeButton(R.string.no, null).show()
		}
	}

	fun onShovelClick(v: View?) {
		props.apply {
			val maxLevel = 10
			// The depth limit is checked before the home, so a pond at depth 10 reports the limit
			// first.
			if (prud_depth == maxLevel) {
				showShortToast(getString(R.string.self_base_pond_max))
				return
			}
			if (!home_build) {
				showShortToast(getString(R.string.self_base_no_home))
				return
			}
			// The first dig costs 2,000,000 and each later step 1,000,000; with premium these
			// become 1,500,000 and 750,000.
			var price = if (prud_depth == 0) 2000000 else 1000000
			if (isPremium()) price = (price * 0.75).toInt()
			val fprice = GameEngine.FORMATTER.format(price)
			var msg = if (prud_depth == 0) getString(R.string.self_base_deepen_pond_message_first, fprice)
				else getString(R.string.self_base_deepen_pond_message, prud_depth + 1, fprice)
			// Here balance is checked only when Yes is pressed, so the dialog appears even when
			// the player cannot pay.
			AlertDialog.Builder(this@ActSelfBase).setTitle(R.string.self_base_deepen_pond_title)
				.setMessage(msg)
				.setPositiveButton(R.string.yes) { _, _ -> if (balance < price) showShortToast(getString(R.string.no_money, fprice)) else {
					balance -= price
					// The first purchase jumps the depth from 0 straight to 2; after that each
					// purchase adds 1, for example 2 to 3.
					if (prud_depth == 0) prud_depth = 2 else prud_depth++
					AchievementsHandler.check(this@ActSelfBase, 59, 61, prud_depth, true)
					// Saving comes after the depth change and the achievement check, so the stored
					// value is the new depth.
					Settings.save(this@ActSelfBase)
					binding.props = this
					sendPurchase(this@ActSelfBase, "Углубление пруда: $prud_depth м", price, balance)
				} }.setNegativeButton(R.string.no, null).show()
		}
	}

	fun onPondClick(v: View?) {
		AlertDialog.Builder(this@ActSelfBase).setTitle(getString(R.string.self_base_pond_title))
			.setItems(R.array.actions_pond) { _, which -> when(which) {
				// Indexes follow the order of R.array.actions_pond: 0 fishes in the pond, 1
				// deepens it, 2 adds fish, 3 removes fish. Fishing needs a pond and a positive
				// fish count, so a count of -1 also blocks it.
				0 -> { if (props.prud_depth == 0) showShortToast(getString(R.string.self_base_no_pond)) else
					if (binding.fishCount <= 0) showShortToast(getString(R.string.self_base_no_fishes)) else {
						props.locID = -2
						startActivity(Intent(this, ActLocation::class.java).putExtra("type", "self_base"))
					} }
				1 -> onShovelClick(v)
				2 -> startEncActivity("add_fish")
				3 -> startEncActivity("remove_fish")
			} }.show()
	}

	fun onLabClick(v: View?) {
		AlertDialog.Builder(this@ActSelfBase).setTitle(getString(R.string.self_base_lab_title))
			.setItems(R.array.actions_lab) { _, which -> when(which) {
				// Indexes follow R.array.actions_lab: 0 lab level, 1 fish improvement, 2 tackle
				// improvement, 3 the encyclopedia page.
				0 -> onLevelClick(v)
				1 -> onFishClick(v)
				2 -> onImproveTackleClick(v)
				3 -> startEncActivity("enc")
			} }.show()
	}

	fun onLevelClick(v: View?) {
		props.apply {
			// A level above 10 is clamped back to 10 before the limit message is shown.
			if (lab_level >= 10) {
				lab_level = 10
				showShortToast(getString(R.string.self_base_lab_max))
				return
			}
			val tc = resources.getIntArray(R.array.lab_price)
			// R.array.lab_price is indexed by the current level, so it needs entries for levels 0
			// through 9; premium players pay 75% of that entry.
			var price = tc[lab_level]
			if (isPremium()) price = (price * 0.75).toInt()
			val l = lab_level + 1
			// Rounds l * 1.5 to one decimal: l = 3 gives rint(45) / 10 = 4.5, shown as "4.5"; the
			// message also gets l * 2 = 6 and l * 5 = 15.
			val f = (Math.rint(l * 1.5 * 10) / 10).toString()
			val fprice = GameEngine.FORMATTER.format(price)
			AlertDialog.Builder(this@ActSelfBase).setTitle(R.string.self_base_lab_improve)
				.setMessage(getString(R.string.self_base_lab_improve_description, l, l * 2, f, l * 5, fprice))
				.setPositiveButton(R.string.yes) { _, _ -> if (balance >= price) {
					// As with the pond, balance is checked only when Yes is pressed.
					balance -= price
					++lab_level
					Settings.save(this@ActSelfBase)
					binding.props = this
					sendPurchase(this@ActSelfBase, "Улучшение лаборатории: $lab_level ур.", price, balance)
				} else showShortToast(getString(R.string.no_money, fprice)) }.setNegativeButton(R.string.no, null).show()
		}
	}

	fun startEncActivity(page: String) {
		// Only the "enc" page opens without a pond; if launcher is null the safe call skips the
		// launch silently.
		if (page != "enc" && props.prud_depth == 0) showShortToast(getString(R.string.self_base_no_pond)) else
			launcher?.launch(Intent(this, ActEncyclopedia::class.java).putExtra("action", page))
	}

	fun onFishClick(v: View?) {
		startEncActivity("improve_fish")
	}

	fun onImproveTackleClick(v: View?) {
		// Tackle improvement needs at least one lab level.
		if (props.lab_level == 0) {
			showShortToast(getString(R.string.self_base_need_lab))
			return
		}
		Popups.showImproveTacklePopup(this, 0)
	}

	companion object {
		@JvmStatic
		fun getFishCount(context: Context): Int {
			// -1 means no database was available, which callers can tell apart from a real count
			// of 0. Only rows with in_base = 1 are counted.
			val db: SQLiteDatabase = BaseDB(context).writableDatabase ?: return -1
			return DB.getCount(db, "fishes", "in_base = 1", true)
		}
	}
}
