/*
 * Handles dialog button clicks for five unrelated actions chosen by classId. The three untyped
 * slots f0 to f2 change meaning with each id and are cast inside onClick, so a slot order that
 * does not match the id throws ClassCastException. Id 0 applies a picked depth to a rod and drops
 * it. Id 1 confirms a card exchange, id 2 applies a prikorm item and logs it, and id 3 removes a
 * paid improvement. Any other id opens a reply or a user profile.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.dialogs.ImproveTackleDialogs
import com.lorriza.truefishing.dialogs.LogDialogs
import com.lorriza.truefishing.dialogs.UserProfileDialog
import com.lorriza.truefishing.gameplay.Rod
import com.lorriza.truefishing.inventory.InventoryEvents
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.HTML.showShortToast
import com.lorriza.truefishing.widget.DepthNumberPicker
import com.lorriza.truefishing.widget.models.CardItem
import java.io.File

internal class ActLocationActionListener : DialogInterface.OnClickListener {
    /**
     * The slot order differs per branch: branch 1 expects activity, card and owner array, while
     * branch 2 expects item, file and activity.
     */
    private val f0: Any?
    private val f1: Any?
    private val f2: Any?
    private val classId: Byte

    constructor(f0: Any?, f1: Any?, f2: Any?, classId: Byte) {
        this.f0 = f0
        this.f1 = f1
        this.f2 = f2
        this.classId = classId
    }

    /**
     * Builds a branch 2 listener, reordering the arguments to item, file, act to match that
     * branch's casts.
     */
    constructor(act: ActLocation, item: InventoryItem, f: File) : this(item, f, act, 2)

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0.toByte() -> {
                val picker = f0 as DepthNumberPicker
                val rod = f1 as Rod
                val act = f2 as ActLocation
                val depth = picker.depthValue
                rod.selectedDepth = depth
                // The depth is stored on the rod and in props.depths at rod.n, then shown in
                // TDepth before the rod is dropped.
                act.props.depths[rod.n] = depth
                ActLocation.setDepth(act.TDepth, depth.toString())
                act.dropRod(rod, true)
            }

            1.toByte() -> {
                val act = f0 as ActCollections
                val item = f1 as CardItem
                // which is the tapped list index. It picks the owner and is passed on unchanged to
                // ShopClickListener2.
                val owner = (f2 as Array<String>)[which]

                AlertDialog.Builder(act).apply {
                    setTitle(R.string.card_exchange_title)
                    setMessage(act.getString(R.string.card_exchange_message, owner))
                    setPositiveButton(R.string.yes, ShopClickListener2(act, item, owner, which, 1))
                    setNeutralButton(android.R.string.cancel, null)
                }.show()
            }

            2.toByte() -> {
                val act = f2 as ActLocation
                val item = f0 as InventoryItem
                val f = f1 as File

                // When applyPrikorm returns true the item is rewritten to its file, otherwise the
                // file is deleted. In both cases the active icon, toast and log entry follow.
                if (act.props.applyPrikorm(act, item))
                    item.toJSON(f)
                else
                    f.delete()
                act.binding.prikorm.setImageResource(R.drawable.loc_prikorm_active)
                val msg = act.getString(R.string.prikorm_used, item.name)
                showShortToast(act, msg, true)
                // One formatted message is added to the events log, to the tour loader and to the
                // TC logger; a null loader or logger is skipped through ?.
                HTML.logMessage(HTML.font(msg, "#4DF64D")).let {
                    act.events.addEvent(it)
                    act.tourFishesLoader?.addEvent(it)
                    act.props.TC?.logger?.addEvent(it)
                }
            }

            3.toByte() -> {
                val item = f0 as InventoryItem
                val act = f1 as BaseActivity
                val keys = f2 as ArrayList<String>
                // removing an improvement costs 20 per property point
                val cost = item.prop * 20
                val props = act.props

                // For example, prop 3 costs 60. With a balance of 50 nothing is removed and the
                // toast shows the formatted 60.
                if (props.balance >= cost) {
                    // The "id" entry is dropped together with the key that which selects from
                    // keys.
                    item.extra_props.remove("id")
                    item.extra_props.remove(keys[which])
                    ImproveTackleDialogs.save(act, item)
                    props.balance -= cost
                    // The balance is deducted and settings saved only after the item itself has
                    // been saved.
                    Settings.save(act)
                    showShortToast(act, act.getString(R.string.success_remove), false)
                    InventoryEvents.notifyItemChanged(item)
                } else {
                    showShortToast(act, act.getString(R.string.no_money, GameEngine.FORMATTER.format(cost)), false)
                }
            }

            else -> {
                // A null view means there is no chat input. In that case which 0 opens the reply
                // dialog, otherwise it appends "owner, " to the clan chat input if found.
                val view = f0 as View?
                val act = f1 as BroadcastActivity
                val owner = f2 as String

                if (which == 0)
                    if (view == null)
                        LogDialogs.showReplyDialog(act, owner, true)
                    else
                        view.findViewById<TextView?>(R.id.clan_chat_input)?.append("$owner, ")
                else
                    UserProfileDialog(act, owner).show()
            }
        }
    }
}
