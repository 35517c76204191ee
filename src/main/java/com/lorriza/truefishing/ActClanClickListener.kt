/*
 * Click listeners for list dialogs on several screens. Each keeps the activity or view holder and
 * the item it was built for. On a tap it casts its context to the concrete activity it expects,
 * and a wrong context throws ClassCastException. Only the clan building menu and the player role
 * menu look at the tapped index; the other listeners act the same for any button.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.core.content.contentValuesOf
import androidx.core.content.edit

import com.lorriza.truefishing.dialogs.InventoryRestoreDialog
import com.lorriza.truefishing.dialogs.OBBDownloadDialog
import com.lorriza.truefishing.dialogs.Popups
import com.lorriza.truefishing.inventory.Fish
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.MiscItems
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.web.models.BaseTour
import com.lorriza.truefishing.web.models.ChatMessage
import com.lorriza.truefishing.web.models.ClanQuest
import com.lorriza.truefishing.widget.FishPopupWindow
import com.lorriza.truefishing.widget.adapters.ClanPlayersAdapter
import com.lorriza.truefishing.widget.models.QuestShopItem

import java.io.File
import com.lorriza.truefishing.util.showLongToast

/**
 * Handles the menus opened from ActClan.onClick. Item 0 always shows the building popup, and later
 * items depend on the building.
 */
class ActClanClickListener(private val act: ActClan, private val building: String) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        if (i == 0) {
            act.showBuilding(building)
        } else if (building == "shop") {
            act.startActivity(Intent(act, ActClanShop::class.java))
        } else if (building == "cafe") {
            act.run {
                val props = props
                // A registered quest opens its description. Otherwise deputies may create one, and
                // other members get a notice plus the cafe popup.
                if (props.clanQuest.isRegistered()) {
                    startActivity(Intent(act, ActClanQuestDescription::class.java).putExtra("landscape", true))
                } else if (props.clan!!.isDeputy) {
                    startActivity(Intent(act, ActClanQuestCreate::class.java))
                } else {
                    showLongToast(getString(R.string.clan_quest_not_active), false)
                    showBuilding("cafe")
                }
            }
        } else {
            // Only the workshop menu reaches here, and the tapped index is passed on unchanged.
            Popups.showImproveTacklePopup(act, i)
        }
    }
}

class ActClanQuestClickListener(private val act: ActClanQuestCreate, private val quest: ClanQuest) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        InventoryRestoreDialog(act, quest).execute()
    }
}

class ActInventoryClickListener(private val act: Context, private val item: InventoryItem) : DialogInterface.OnClickListener {

    /**
     * Drops the first five characters of the item type: a five-character type leaves an empty
     * string, and a shorter one throws.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        (act as ActInventory).props.echo_type = item.type!!.substring(5)
    }
}

class ActInventoryFishClickListener(private val act: Context, private val fish: Fish) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        with (act as ActInventory) {
            // Uses the window's shorter side by orientation; 1080 gives an 864×972 fish popup.
            val size = window.decorView.run { if (landscape) height else width }

            FishPopupWindow(this, (size * .8).toInt(), (size * .9).toInt(), fish)
        }
    }
}

class ActQuestShopClickListener(private val act: Context, private val prize: QuestShopItem) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        (act as ActQuestShop).let { shop ->
            when (prize.id) {
                // Prize ids 1 to 6 grant items, bait or balance. Any other id grants nothing, but
                // the count and the token charge below still apply.
                1 -> MiscItems.give("treasure_autumn", 0)
                2 -> MiscItems.give("modifier", 15)
                3 -> MiscItems.give("repairkit_big", 150)
                4 -> MiscItems.give("premium", 1)
                5 -> Zipper.save(shop, InventoryItem(10, "prikorm",
                        shop.getString(R.string.ugmp), shop.getString(R.string.pcs)), false)
                6 -> shop.props.balance += 20000
            }

            // Prizes with total -1 keep no claimed count; the others get their got column raised
            // by one.
            if (prize.total != -1) {
                shop.db.update("prizes", contentValuesOf("got" to prize.got + 1),
                        "id = ${prize.id}", null)
            }

            // Tokens are charged and then saved to shared preferences under "tokens"; a null price
            // throws.
            shop.shopTokens -= prize.price!!
            shop.sp.edit {
                putInt("tokens", shop.shopTokens)
            }

            // Logs the prize with zero amounts, reports RESULT_OK to the caller and redraws the
            // list.
            PurchaseLogger.sendPurchase(shop, "Получена награда за викторину: ${prize.name}", 0, 0)
            shop.setResult(Activity.RESULT_OK)
            shop.updateList()
        }
    }
}

class BaseActTourCreateClickListener(private val act: Context, private val tour: BaseTour?) : DialogInterface.OnClickListener {

    /**
     * Throws if the listener was built with a null tour.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        (act as BaseActTourCreate).showCreateTourDialog(tour!!)
    }
}

class ClanPlayersAdapterListener(private val holder: ClanPlayersAdapter.CreatorPlayerViewHolder, private val role: String?) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        // Index 0 selects deputy and any other index selects user; choosing the current role sends
        // no request.
        val newRole = if (i == 0) "deputy" else "user"

        if (role != newRole) {
            holder.EditRoleDialog(newRole).execute()
        }
    }
}

class LocationClanChatClickListener(private val act: Context, private val fish: Fish) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        with (act as ActLocation) {
            val msg = getString(R.string.share_fish_chat, fish.name, fish.formattedWeight)
            // Shares the fish name and weight in the location chat; nothing is sent when there is
            // no chat messenger.
            chatMessenger?.sendMessage(this, ChatMessage(msg), true)
        }
    }
}

class OBBClickListener(private val dir: File, private val act: ActMain) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        // The target directory is created first; mkdirs is harmless when it already exists.
        dir.mkdirs()
        OBBDownloadDialog(act).execute()
    }
}
