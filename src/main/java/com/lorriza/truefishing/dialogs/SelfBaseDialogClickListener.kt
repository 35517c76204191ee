/*
 * Answers two dialogs about one self-base item, chosen by use_int. The repair prompt, built with
 * use_int false, reacts to a button by opening the repair kit list in the activity's lifecycle
 * scope. The improve menu, built with use_int true, maps the picked row index to an exp bonus, a
 * percent fish bonus, a random-fish lure bonus or a rename. Each action is guarded by the bonuses
 * the item already carries in extra_props.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface

import androidx.lifecycle.lifecycleScope

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.HTML

import kotlinx.coroutines.launch

/**
 * Handles the repair prompt and the improve actions menu of the self base
 */
internal class SelfBaseDialogClickListener : DialogInterface.OnClickListener {
    private val act: BaseActivity
    private val item: InventoryItem
    /**
     * True for the improve menu, false for the repair prompt; set by the constructor.
     */
    private var use_int: Boolean

    /**
     * Constructor for the improve actions menu
     *
     * @param act BaseActivity
     * @param item InventoryItem
     */
    constructor(act: BaseActivity, item: InventoryItem) : super() {
        this.act = act
        this.item = item
        this.use_int = true
    }

    /**
     * Constructor for the repair prompt
     *
     * @param act BaseActivity
     * @param item InventoryItem
     * @param use_int boolean false
     */
    constructor(act: BaseActivity, item: InventoryItem, use_int: Boolean) : super() {
        this.act = act
        this.item = item
        this.use_int = use_int
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (!use_int) { // use_int = false
            // showRepairkitPopup suspends, so it runs in a coroutine bound to the activity's
            // lifecycle; returning skips the menu handling.
            act.lifecycleScope.launch { showRepairkitPopup(act, item) }
            return
        }

        // use_int = true
        val props = act.props
        val extra_props = item.extra_props
        when (which) {
            // Row 0: an exp bonus can't be added next to a percent or weight bonus.
            0 -> if (!(extra_props.containsKey("percent") || extra_props.containsKey("weight"))) {
                val default = props.lab_level * 2.0
                // The cap is lab_level * 2, e.g. 6.0 at level 3; the offer opens only while
                // ImproveTackleDialogs.get reports less than that.
                if (ImproveTackleDialogs.get(extra_props, "exp", default) < default) {
                    val perc = props.lab_level * 2.0
                    // lab_level indexes exp_price from 1, so level 3 reads the third entry.
                    val price = act.resources.getIntArray(R.array.exp_price)[props.lab_level - 1]
                    val price_str = GameEngine.FORMATTER.format(price)
                    val builder = AlertDialog.Builder(act)
                    builder.setTitle(R.string.improve_exp_title)
                    builder.setMessage(act.getString(R.string.improve_exp_message, perc.toInt(), price_str))
                    builder.setPositiveButton(R.string.yes, ImproveExpClickListener(act, price, price_str, item, perc))
                    builder.setNegativeButton(R.string.no, null)
                    builder.show()
                } else HTML.showShortToast(act, act.getString(R.string.improve_max))
            } else HTML.showShortToast(act, act.getString(R.string.tackle_has_bonus))

            // Row 1: a percent bonus excludes exp and weight bonuses; an existing percent bonus is
            // re-improved rather than added.
            1 -> if (!(extra_props.containsKey("exp") || extra_props.containsKey("weight"))) {
                if (extra_props.containsKey("percent")) {
                    ImproveTackleDialogs.showReImproveFishDialog(act, item, "percent")
                } else Popups.showImproveFishPopup(act, item, "percent")
            } else HTML.showShortToast(act, act.getString(R.string.tackle_has_bonus))

            // Row 2 needs an item with no bonus at all. The lure gets lab_level * 1.5 exp, e.g.
            // 6.0 at level 4, and the message shows the fixed count 50000.
            2 -> if (extra_props.isEmpty()) {
                val exp = props.lab_level * 1.5
                val count = 50000
                val builder = AlertDialog.Builder(act)
                builder.setTitle(R.string.improve_random_fish_title)
                builder.setMessage(act.getString(R.string.improve_random_fish_message, exp, count))
                builder.setPositiveButton(R.string.yes, ImproveLureClickListener(act, item, exp))
                builder.setNegativeButton(R.string.no, null)
                builder.show()
            } else {
                HTML.showShortToast(act, act.getString(R.string.tackle_has_bonus))
            }

            // Row 3: only items that already carry a bonus can be renamed; any other row index
            // does nothing.
            3 -> if (extra_props.isNotEmpty()) {
                ImproveTackleDialogs.showRenameDialog(act, item)
            } else {
                HTML.showShortToast(act, act.getString(R.string.self_base_rename_not_allowed))
            }
        }
    }
}
