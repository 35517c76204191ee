/*
 * The clan screen, run in landscape, binds the player's clan from props to the clan layout and
 * loads a background image sized to the screen once layout is done. It also fetches clan data from
 * the server each time the screen starts. Taps on buildings, the treasury, chat and rating open
 * dialogs, popup windows or other activities. Long presses show the exact treasury amount or clear
 * the new-message count. The chat dialog's binding is held in chatBinding only while that dialog
 * is open, so that message broadcasts and nick links from onNewIntent can reach its views.
 * onDismiss clears it again.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.EditText

import androidx.core.view.doOnLayout
import androidx.core.view.updatePadding
import androidx.core.widget.addTextChangedListener
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.lorriza.truefishing.databinding.ClanBinding
import com.lorriza.truefishing.databinding.ClanChatBinding
import com.lorriza.truefishing.dialogs.LogDialogs.loadLogs
import com.lorriza.truefishing.dialogs.UserProfileDialog
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.ClanMessage
import com.lorriza.truefishing.widget.ClanAddMoneyPopupWindow
import com.lorriza.truefishing.widget.ClanBuildingPopupWindow
import com.lorriza.truefishing.widget.ClanPopupWindow

import kotlinx.coroutines.launch

import org.json.JSONObject

import java.io.IOException
import com.lorriza.truefishing.util.showLongToast

class ActClan : BroadcastActivity(),
        View.OnClickListener,
        View.OnLongClickListener,
        DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener
{
    lateinit var binding: ClanBinding
    // Non-null only between onChatClick and onDismiss; onReceive and onNewIntent check it to learn
    // whether the chat is showing.
    private var chatBinding: ClanChatBinding? = null

    override val landscape = true

    override fun onPostCreate() {
        help_type = "clan"

        // New clan message broadcasts under this action are handled in onReceive.
        addActions("com.lorriza.truefishing.action.NEW_MESSAGES")

        val binding = DataBindingUtil.setContentView<ClanBinding>(this, R.layout.clan)

        val props = props
        binding.clan = props.clan
        binding.newMessages = props.clanMessenger?.new_messages ?: 0

        binding.money.setOnLongClickListener(this)
        binding.msgCount.setOnLongClickListener(this)

        // The image is picked only after layout because getWidth needs the root's measured size; a
        // missing asset leaves the background null instead of failing.
        binding.root.doOnLayout { v ->
            binding.background.background = try {
                AssetsHelperImpl.getInstance().getInputStream("clan/" + getWidth(v) + ".jpg").use { Drawable.createFromStream(it, null) }
            } catch (e: IOException) {
                null
            }
        }

        // The field is set only after the local binding is fully set up; onLongClick and onReceive
        // use the field.
        this.binding = binding

        setOnHelpClickListener()

        // repeatOnLifecycle reruns loadClanInfo each time the activity reaches STARTED, for
        // example on return from another clan screen, and cancels the load when the activity
        // stops.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { loadClanInfo(binding) }
        }
    }

    private suspend fun loadClanInfo(binding: ClanBinding): Unit = with (props) {
        binding.tourId = clanTour.id

        val response = Auth.getClanData(!clanTour.isRegistered(), !clanQuest.isRegistered())
        val ok = response.isOK()
        val res = response.json

        if (ok) {
            // setClan stores the parsed response in props first, so binding.clan on the next line
            // reads the refreshed clan.
            setClan(this@ActClan, res as JSONObject)
            binding.clan = clan
            binding.quest = clanQuest.isRegistered()
        } else {
            // On failure only the "kicked" error is acted on: the clan, tour and quest state are
            // cleared and the screen closes; other errors keep the current bindings.
            val error = (res as JSONObject?)?.optString("error")
            if ("kicked" == error) {
                clan = null
                clanTour.end()
                clanQuest.end()
                finish()
            }
        }
    }

    fun onRatingClick(view: View) {
        startActivity(Intent(this, ActClans::class.java).putExtra("landscape", true))
    }

    fun onAddMoneyClick(view: View) {
        // Non-creators get the deposit popup at once; the creator gets a list whose choice comes
        // back to onClick(DialogInterface, Int).
        if (!props.clan!!.isCreator) {
            ClanAddMoneyPopupWindow(this).showAtCenter()
            return
        }

        AlertDialog.Builder(this).run {
            setTitle(R.string.clan_add_money_title)
            setItems(R.array.clan_treasury_actions, this@ActClan)
            show()
        }
    }

    fun onToursClick(view: View) {
        // openClanTours is false only when props has no clan, so the screen closes.
        if (!openClanTours(false)) finish()
    }

    /**
     * Opens the clan's tour list, with the "accepted" extra when accepted is set. False when the
     * player has no clan.
     */
    fun openClanTours(accepted: Boolean): Boolean {
        if (props.clan == null) return false
        val intent = Intent(this, ActClanTours::class.java)
        if (accepted) intent.putExtra("accepted", true)
        startActivity(intent)
        return true
    }

    /**
     * Item 0 of clan_chat_actions addresses a reply to nick in the open chat's input, item 1 opens
     * the player's profile.
     */
    fun handleChatAction(root: View?, nick: String, which: Int) {
        when (which) {
            0 -> root?.findViewById<EditText>(R.id.clan_chat_input)?.append("$nick, ")
            1 -> UserProfileDialog(this, nick).show()
        }
    }

    fun onChatClick(view: View) {
        // Without a messenger there is no clan chat and the screen closes; finish returns Unit, so
        // it can serve as the return value.
        val messenger = props.clanMessenger ?: return finish()

        if (isDialogOpened()) return

        val value = TypedValue()
        theme.resolveAttribute(R.attr.dialogPreferredPadding, value, true)
        // Half the theme's dialog padding, truncated: a 48 px attribute gives 24 px on each side.
        val padding = (value.getDimension(resources.displayMetrics) / 2.0).toInt()

        val binding = ClanChatBinding.inflate(layoutInflater).apply {
            root.updatePadding(left = padding, right = padding)
            chatBinding = this
        }

        // The listener is attached before setText so that restoring the saved draft also sets the
        // send button's enabled state; each edit is saved to the messenger so the draft outlives
        // the dialog.
        binding.clanChatInput.doAfterTextChanged { text ->
            messenger.chatText = text.toString()
            binding.clanSend.isEnabled = !text.isNullOrBlank()
        }
        binding.clanChatInput.setText(messenger.chatText)
        binding.clanSend.setOnClickListener {
            messenger.sendMessage(this, ClanMessage(props.online_nick, binding.clanChatInput.text.toString()), false)
        }

        AlertDialog.Builder(this).run {
            setTitle(R.string.clan_chat_title)
            setView(binding.root)
            setPositiveButton(R.string.close, null)
            setOnDismissListener(this@ActClan)
            showDialog(this)
        }

        loadLogs(binding.root, props.clanMessenger, 2, true)
        // The scroll view is posted as its own Runnable, so its run happens after the dialog has
        // been laid out.
        binding.clanChatSv.post(binding.clanChatSv)
    }

    fun onNameClick(view: View) {
        with (window.decorView) {
            // The popup is 70% of the window in each direction: a 2280×1080 window gives 1596×756.
            ClanPopupWindow(this@ActClan, (width * 0.7).toInt(), (height * 0.7).toInt())
        }
    }

    override fun onLongClick(view: View): Boolean {
        when (view.id) {
            R.id.money -> {
                // Assumes props still has a clan; a null clan throws here.
                showLongToast(getString(R.string.r, GameEngine.FORMATTER.format(props.clan!!.money)))
            }
            R.id.msg_count -> {
                props.clanMessenger?.resetNewMessages()
                binding.newMessages = props.clanMessenger?.new_messages ?: 0
            }
        }
        return true
    }

    override fun onDismiss(di: DialogInterface) {
        chatBinding = null
    }

    override fun onClick(v: View) {
        // Each building and its level label share one action; any other clicked id counts as the
        // shop.
        val building = when (v.id) {
            R.id.workshop, R.id.workshop_level -> "workshop"
            R.id.warehouse, R.id.warehouse_level -> "warehouse"
            R.id.garage, R.id.garage_level -> "garage"
            R.id.cafe, R.id.cafe_level -> "cafe"
            R.id.school, R.id.school_level -> "school"
            R.id.house, R.id.house_level -> "house"
            else -> "shop"
        }

        // Only the shop, workshop and cafe have action menus; 0 means no menu.
        val resId = when (building) {
            "shop" -> R.array.clan_actions_shop
            "workshop" -> R.array.clan_actions_improve_tackle
            "cafe" -> R.array.clan_actions_cafe
            else -> 0
        }

        // A building whose entry is 0 opens its popup directly. A missing entry is null, which is
        // not 0, so that building still gets the menu.
        if (resId != 0 && props.clan!!.buildings[building] != 0) {
            AlertDialog.Builder(this).run {
                setItems(resId, ActClanClickListener(this@ActClan, building))
                show()
            }
        } else {
            showBuilding(building)
        }
    }

    fun showBuilding(building: String) {
        if (props.clan == null) {
            finish()
        } else {
            ClanBuildingPopupWindow(this, window.decorView, building).showAtCenter()
        }
    }

    // Treasury list: item 0 is a plain deposit, and any other item opens the token exchange
    // layout.
    override fun onClick(di: DialogInterface, i: Int) {
        if (i == 0) {
            ClanAddMoneyPopupWindow(this).showAtCenter()
        } else {
            with(ClanAddMoneyPopupWindow(this, window.decorView, R.layout.clan_exchange_tokens)) {
                // The suffix follows the typed amount, starting from "0" before any input.
                et.suffixText = et.resources.getString(R.string.clan_exchange_tokens, "0")
                et.editText!!.addTextChangedListener { editable ->
                    et.suffixText = et.resources.getString(R.string.clan_exchange_tokens, editable.toString())
                }
                showAtCenter()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (Intent.ACTION_VIEW == intent.action) {
            intent.data?.let { uri ->
                val root = chatBinding?.root
                val nick = HTML.decodeNick(uri)
                AlertDialog.Builder(this).run {
                    setItems(R.array.clan_chat_actions) { _, which -> handleChatAction(root, nick, which) }
                    show()
                }
            }
        }
    }

    override fun onReceive(intent: Intent) {
        binding.let { binding ->
            binding.newMessages = props.clanMessenger?.new_messages ?: 0
            // The extra defaults to false when the broadcast lacks it.
            binding.personal = intent.getBooleanExtra("personal", false)
        }
        // The chat log is reloaded only while the chat dialog is open.
        chatBinding?.let { binding ->
            loadLogs(binding.root, props.clanMessenger, 2, true)
            binding.clanChatSv.post(binding.clanChatSv)
        }
    }

    companion object {
        /**
         * Picks the background asset width from the aspect ratio: 1280×800 is 1.6, giving 2560;
         * 1920×1080 is 1.78, giving 1920; 2340×1080 is 2.17, giving 2280. A zero height yields
         * Infinity or NaN, and both fall through to 2280.
         */
        fun getWidth(root: View): Int {
            val ratio = root.width.toDouble() / root.height
            return when {
                ratio < 1.7 -> 2560
                ratio < 1.9 -> 1920
                else -> 2280
            }
        }
    }
}
