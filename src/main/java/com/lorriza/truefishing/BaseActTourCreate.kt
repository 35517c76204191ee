/*
 * Base screen for creating a tour. Its type, location, fish and rod-type spinners drive each
 * other, and every selection rebuilds the condition text. Choosing a location refills the fish
 * list, and choosing a fish resets the rod types. A confirmed creation runs CreateTourDialog,
 * which records the new id and closes the screen. Subclasses must assign rodTypeAdapter and
 * fishAdapter before any selection or setFishes call arrives.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.lorriza.truefishing.dialogs.ProgressDialogTask
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.TourInfo
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.models.BaseTour
import com.lorriza.truefishing.web.models.OnlineTour
import com.lorriza.truefishing.widget.adapters.FishSpinnerAdapter
import com.lorriza.truefishing.widget.adapters.LocSpinnerAdapter
import java.io.File

abstract class BaseActTourCreate : BaseActCreate() {

    protected lateinit var rodTypeAdapter: LocSpinnerAdapter; protected lateinit var fishAdapter: FishSpinnerAdapter

    protected lateinit var rodType: Spinner; lateinit var type: Spinner; lateinit var loc: Spinner
    lateinit var fish: Spinner; lateinit var number: Spinner; lateinit var time: Spinner

    abstract class CreateTourDialog(val act: BaseActTourCreate, val tour: BaseTour, val info: TourInfo) : ProgressDialogTask<Long>(act, R.string.please_wait, R.string.tour_online_create_msg) {
        /**
         * -1 means creation failed. The screen stays open, and the same onClick used by the No
         * button is called.
         */
        override fun onPostExecute(created: Long) {
            if (created == -1L) {
                act.onClick(null, 0)
                return
            }
            // The new id and the chosen type, location and weight are copied into the shared
            // TourInfo before Settings.save.
            info.created_id = created; info.id = created; info.type = tour.type
            info.loc_id = tour.loc_id; info.weight = tour.tweight
            Settings.save(act)
            HTML.showLongToast(act, act.getString(R.string.tour_toast_signup))
            act.setResult(Activity.RESULT_OK)
            act.finish()
        }
    }

    /**
     * Spinner positions start at 0 and tour types at 1, so position 5 is type 6.
     */
    protected open val tourType get() = type.selectedItemPosition + 1

    /**
     * Uses the same permit rule as register: a missing permit file is created with time 0, which
     * counts as unavailable.
     */
    protected fun isLocationUnavailable(loc: Int): Boolean {
        if (!props.checkLevel(loc)) {
            val file = File(File(filesDir, "permits"), "$loc.json")
            val json = Item.getJSON(file)
            var permit = if (json == null) null else Permit(json.optInt("id"), json.optInt("price"), json.optInt("time"))
            if (permit == null) {
                permit = Permit(loc, Cards.prices[loc], 0)
                permit.toJSON(file)
            }
            if (permit.time == 0) return true
        }
        return false
    }

    final override fun onItemSelected(parent: AdapterView<*>, v: View?, pos: Int, id: Long) {
        when (parent.id) {
            R.id.type -> onSelectedType(pos)
            R.id.fish -> {
                val fish = fishAdapter.getItemId(pos)
                // By precedence this is fish != 0 && (spin_types == null). A null result from the
                // query also counts as null, and fish id 0 gives false.
                val baits = fish != 0L && DB.query(App.fishesDB, "fishes", arrayOf("spin_types"), "id = $fish", null, null)?.use { it.getString(0) } == null
                rodTypeAdapter.setTypes(loc.selectedItemPosition, !baits)
                rodType.setSelection(0)
            }
            R.id.loc -> setFishes(pos)
            R.id.time -> setBeginTime()
        }
        // Runs after every selection, so the conditions always match the current type and fish.
        // Type 6 ignores the fish.
        val type = tourType
        val fish = if (type == 6) 0 else fishAdapter.getItemId(this.fish.selectedItemPosition).toInt()
        BaseActTourDescription.setConditions(condition, type, fish, -1)
        if (type == 9) {
            val kg = getString(R.string.kg)
            // No weights are chosen yet when creating, so type 9 shows X and Y placeholders for
            // the range.
            condition.append(getString(R.string.tour_descr_range, "X$kg", "Y$kg"))
        }
    }

    open fun onSelectedType(pos: Int) {
        setFishes(loc.selectedItemPosition)
    }

    final override fun setContentView(layoutResID: Int, desc: Int) {
        super.setContentView(layoutResID, desc)
        rodType = findViewById(R.id.rod_type); type = findViewById(R.id.type)
        loc = findViewById(R.id.loc); fish = findViewById(R.id.fish)
        number = findViewById(R.id.number); time = findViewById(R.id.time)
    }

    final override val serverBeginTimeMessage = R.string.tour_online_server_begin_time

    protected fun setFishes(l: Int) {
        fishAdapter.clear()
        val intArray = HTML.getIntArray(this, "loc${Cards.order[l]}_fishes")
        val type = tourType
        val weight = type == 7 || type == 9
        val name = "names_" + App.lang
        val columns = arrayOf("id", name, "spin_types", "bait_max", "spin_max")
        // Rows come back sorted by the localized name column. A null cursor closes the screen.
        val c = DB.query(App.fishesDB, "fishes", columns, intArray.joinToString(prefix = "id IN (", postfix = ")"), null, name)
        if (c == null) {
            finish()
            return
        }
        // The flag passed to setTypes is true for type 6; otherwise it depends only on whether the
        // first row in name order has spin_types.
        val fish = type == 6 || c.getString(2) != null
        // The loop reads a row before advancing, so it expects the cursor to already stand on its
        // first row. continue still advances through moveToNext.
        do {
            // For weight tours (types 7 and 9), fish whose findMaxWeight with 100 is below 2000
            // are left out.
            if (weight && Gameplay.findMaxWeight(c, 100) < 2000) continue
            fishAdapter.ids.add(c.getInt(0)); fishAdapter.add(c.getString(1))
        } while (c.moveToNext())
        c.close()
        rodTypeAdapter.setTypes(l, fish)
        rodType.setSelection(0)
        this.fish.setSelection(0)
    }

    fun showCreateTourConfirmDialog(tour: BaseTour) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.tour_create)
        builder.setPositiveButton(R.string.yes) { _, _ -> showCreateTourDialog(tour) }
        // The activity itself handles No. Because the dialog cannot be cancelled, it only closes
        // through a button.
        builder.setNegativeButton(R.string.no, this); builder.setCancelable(false)
        showDialog(builder)
    }

    open fun showCreateTourDialog(tour: BaseTour) {
        // The default handles only online tours: tour must be an OnlineTour, and the result goes
        // into props.onlineTour. Other screens override this.
        ActOnlineTourCreate.CreateOnlineTourDialog(this, tour as OnlineTour, props.onlineTour).execute()
    }
}
