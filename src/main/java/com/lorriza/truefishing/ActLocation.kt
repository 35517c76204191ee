/*
 * Runs the fishing location screen. It loads a 15 by 33 depth grid from the location's map asset,
 * places fish shoals on cells that hold water, and lets the player pick one of two rods, cast by
 * tapping the water, then strike and reel by holding the press button. A cast (dropRod or
 * dropSpin) computes FishParams and starts a delay thread; catchFish then either starts pulling or
 * float moving plus an escape timer, or resets the rod and uses up bait. Each rod's state lives in
 * rod1 or rod2 and in paired fields ending in 1 or 2, which selectedRod() maps to ids 1 and 2,
 * with 0 for none. window_state lets onPause tell sub-screen launches from leaving the screen, and
 * exit cancels every task and thread before finishing.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.core.widget.addTextChangedListener
import com.lorriza.truefishing.web.models.ChatMessage
import com.lorriza.truefishing.async.LoadKosyakAsyncTask
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.dialogs.Dialogs
import com.lorriza.truefishing.dialogs.LogDialogs
import com.lorriza.truefishing.dialogs.OnlineTourDialogs
import com.lorriza.truefishing.dialogs.Popups
import com.lorriza.truefishing.gameplay.DelayFloatAnimation
import com.lorriza.truefishing.gameplay.FishGoneAway
import com.lorriza.truefishing.gameplay.FishParams
import com.lorriza.truefishing.gameplay.FloatAnimation
import com.lorriza.truefishing.gameplay.FloatMoving
import com.lorriza.truefishing.gameplay.HookTest
import com.lorriza.truefishing.gameplay.Pulling
import com.lorriza.truefishing.gameplay.Rod
import com.lorriza.truefishing.gameplay.Spinning
import com.lorriza.truefishing.gameplay.quests.QuestHandler
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.gameplay.weather.WeatherInfo
import com.lorriza.truefishing.inventory.Fish
import com.lorriza.truefishing.util.Advertisement
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.BackSounds
import com.lorriza.truefishing.util.FileUtils
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Sounds
import com.lorriza.truefishing.util.deleteLog
import com.lorriza.truefishing.util.getString
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.util.write
import com.lorriza.truefishing.widget.ChatTextSwitcher
import com.lorriza.truefishing.widget.DepthNumberPicker
import com.lorriza.truefishing.widget.EchoSounderPopupWindow
import com.lorriza.truefishing.widget.LogTabHost
import com.lorriza.truefishing.widget.MiscItemAdapter
import com.lorriza.truefishing.widget.TimeTextSwitcher
import com.lorriza.truefishing.web.ChatMessenger
import com.lorriza.truefishing.web.TourFishesLoader
import com.lorriza.truefishing.web.models.KosyakItem
import com.lorriza.truefishing.widget.models.FishItem
import com.lorriza.truefishing.util.Logger
import okio.buffer
import okio.source
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

/**
 * One touch handler serves both the water view and the press button, and one long-click handler
 * serves the selectors, counters and timers; onDismiss belongs to the echo sounder popup.
 */
@Suppress("DEPRECATION")
class ActLocation : BaseActLocation(), View.OnLongClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {

    /**
     * When the phone starts ringing, the selected rod is released and the pause popup is shown.
     * exit stops listening and sets act to null, so a late callback does nothing to a finished
     * screen.
     */
    class OnCallListener(var act: ActLocation?) : PhoneStateListener() {

        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            if (state == TelephonyManager.CALL_STATE_RINGING)
                act?.releaseAndPause()
        }

    }

    /** The location is landscape only, as the screens it opens are (they get "landscape"). */
    override val landscape = true

    /**
     * The press button. Touching it strikes, reels or spins, and every release resets its image
     * level to 0; its enabled state follows the selected rod.
     */
    lateinit var ImgPress: ImageView
    lateinit var ImgRod1: ImageView
    lateinit var ImgRod2: ImageView
    /**
     * The small pieces drawn at the foot of each rod. moveRod puts each one 15 scaled units left
     * of its rod, at the bottom of Loc.
     */
    lateinit var ImgRodN1: ImageView
    lateinit var ImgRodN2: ImageView
    /**
     * Rod selector buttons. A tap selects or equips the rod, a long press shows its tackle, and
     * their images are swapped to mark the selected one.
     */
    lateinit var ImgSelector1: ImageView
    lateinit var ImgSelector2: ImageView
    lateinit var ImgFloat1: ImageView
    lateinit var ImgFloat2: ImageView
    lateinit var ImgBait: ImageView
    /**
     * Stress scale. setRodStress picks its frame from the selected rod's stress, and frame 0 is
     * shown after a reset or at start.
     */
    lateinit var Scale: ImageView
    /**
     * The water view. Its width and height, divided by 33 and 15, map touch pixels to cells of
     * depths.
     */
    lateinit var Loc: ImageView
    lateinit var TMsg: TextView
    lateinit var TBait: TextView
    lateinit var TDepth: TextView
    lateinit var TTourTime: TextView
    lateinit var ImgOnlineTours: ImageView
    lateinit var TTime: TimeTextSwitcher
    lateinit var TChat: ChatTextSwitcher

    /**
     * Per-rod tasks and threads. A field ending in 1 always belongs to rod1 and one ending in 2 to
     * rod2; exit cancels or interrupts all of them and sets them to null.
     */
    var FloatAnim1: FloatAnimation? = null
    var FloatAnim2: FloatAnimation? = null
    var FloatMov1: FloatMoving? = null
    var FloatMov2: FloatMoving? = null
    var Pull1: Pulling? = null
    var Pull2: Pulling? = null
    var Spin1: Spinning? = null
    var Spin2: Spinning? = null
    /**
     * Threads started by dropRod with a delay of FishParams time in milliseconds. A recast,
     * removeRod or exit interrupts a live one first.
     */
    var DelayFloatAnim1: DelayFloatAnimation? = null
    var DelayFloatAnim2: DelayFloatAnimation? = null
    var HookTest1: HookTest? = null
    var HookTest2: HookTest? = null
    var FishGone1: FishGoneAway? = null
    var FishGone2: FishGoneAway? = null
    /**
     * Computed at each cast by Gameplay.getFishParams and read by other code through
     * getFishParams(rod).
     */
    var FishParams1: FishParams? = null
    var FishParams2: FishParams? = null

    lateinit var v: Vibrator

    val obb = AssetsHelperImpl.getInstance()
    /**
     * Partial wake lock, created in onPostCreate, acquired in onResume and released in onPause.
     */
    var wl: PowerManager.WakeLock? = null
    var tm: TelephonyManager? = null
    /**
     * Registered with the telephony service in onPostCreate and unregistered in exit.
     */
    val callListener = OnCallListener(this)
    /**
     * Non-null only while the log dialog is open. onReceive then reloads the dialog's logs and
     * passes no messages to the chat ticker.
     */
    var logView: View? = null
    /**
     * Real display size in pixels, set by getScreenSize; popups and imgMultiplier are derived from
     * it.
     */
    @JvmField var screenWidth: Int = 0
    @JvmField var screenHeight: Int = 0

    /**
     * rod1, rod2 or null. selectedRod() turns it into 1, 2 or 0, and baitEnded sets it back to
     * null.
     */
    var selectedRod: Rod? = null
    val quests = ArrayList<Int>()
    val rod1 = Rod(1)
    val rod2 = Rod(2)

    /**
     * Each popup field is null while that popup is not shown; the back button opens the pause
     * popup only when both are null.
     */
    var pwEcho: PopupWindow? = null
    var pwPause: PopupWindow? = null
    /**
     * The unsent chat text, saved when the log dialog closes and put back when it opens.
     */
    var chatText = ""
    /**
     * 0 while in the foreground, 1 after onPause has paused the game, 2 when a sub-screen was
     * started. onPause pauses the game only at 0, and onResume sets it back to 0.
     */
    var window_state: Int = 0

    /** The location log: what Pulling and the listeners add goes to log 0, which LogDialogs shows. */
    val events = Events()
    var tourFishesLoader: TourFishesLoader? = null
    /** Pulling's check for the same fish caught twice in a row. */
    var lastFish: Fish? = null
    val dupe = AtomicInteger(1)

    /**
     * Cell depths as [row][column], 15 rows by 33 columns. 0.0 marks a cell with no water:
     * getDepth returns 0 for it, casts there are ignored and shoals are never placed on it.
     */
    lateinit var depths: Array<DoubleArray>
    /**
     * Scale from design units to pixels: screenHeight / 400 * 0.8. For a screen height of 720 this
     * is 1.44, so a 40 unit float becomes 57 pixels.
     */
    var imgMultiplier: Double = 0.toDouble()

    override fun onPostCreate() {
        // Broadcast actions that onReceive handles: the game clock, new chat messages and sync
        // updates.
        addActions(
                "com.lorriza.truefishing.action.TIME_CHANGED",
                "com.lorriza.truefishing.action.NEW_MESSAGES",
                "com.lorriza.truefishing.action.SYNC_UPDATED"
        )

        // The panel stub is inflated before the findViewById lookups below, so views inside the
        // panel can be found.
        binding = DataBindingUtil.setContentView(this, R.layout.location)
        binding.props = props
        binding.executePendingBindings()
        binding.panel.viewStub?.inflate()

        Loc = binding.loc
        Loc.setOnTouchListener(this)
        Scale = findViewById(R.id.loc_scale)
        ImgSelector1 = findViewById(R.id.loc_rod1)
        ImgSelector2 = findViewById(R.id.loc_rod2)
        ImgSelector1.setOnLongClickListener(this)
        ImgSelector2.setOnLongClickListener(this)
        ImgRod1 = binding.imgRod1
        ImgRod2 = binding.imgRod2
        ImgRodN1 = binding.imgRodN1
        ImgRodN2 = binding.imgRodN2
        ImgFloat1 = binding.float1
        ImgFloat2 = binding.float2
        ImgPress = binding.press
        ImgPress.setOnTouchListener(this)
        ImgBait = findViewById(R.id.loc_bait)
        TBait = findViewById(R.id.loc_bait_count)
        TDepth = findViewById(R.id.loc_depth_type)
        TMsg = findViewById(R.id.loc_msg_count)
        TMsg.setOnLongClickListener(this)
        TChat = binding.chat
        TTime = binding.time
        TTime.setOnLongClickListener(this)
        TTourTime = binding.tourTime
        TTourTime.setOnLongClickListener(this)
        ImgOnlineTours = binding.onlineTours
        // Only the pond (locID -2) has a base depth. Elsewhere it is 0.0, so any negative map
        // entry becomes 0.0. Example: pond depth 3 and entry -2 give 3 / 2 = 1.5.
        val depth = if (props.locID == -2) GameEngine.getInstance().prud_depth.toDouble() else 0.0

        // If the map asset is missing, every cell stays 0.0.
        depths = Array(15) { DoubleArray(33) }

        // The whole map is read as UTF-8 text; an IOException gives null, and the grid stays as
        // created.
        val lines = try {
            assets.open("maps/" + props.locID + ".map").use { it.source().buffer().readUtf8() }
        } catch (e: IOException) {
            null
        }

        if (lines != null) {
            // Trailing empty lines and trailing empty fields are dropped. Each of the first 15
            // rows fills up to 33 cells, and a shorter row leaves its remaining cells at 0.0.
            val rows = lines.split("\n").dropLastWhile { it.isEmpty() }
            for (i in depths.indices) {
                val depths_ = rows[i].split(",").dropLastWhile { it.isEmpty() }
                for (j in depths_.indices) {
                    var input = depths_[j].toDouble()
                    // negative values are relative to the pond depth
                    if (input < 0) input = depth / -input
                    depths[i][j] = input
                }
            }
        }

        // Without a location, or when the asset pack is not loaded, only the error dialog is shown
        // and the rest of the setup is skipped.
        if (props.locID == -1 || !obb.loaded) {
            Dialogs.showLocErrorDialog(this)
            return
        }

        // With the "left" setting, the two buttons trade images and click handlers: the view with
        // id loc_redrop acts as the quest button, and loc_quest acts as the re-drop button.
        if (props.redropside == "left") {
            val quest = findViewById<ImageView>(R.id.loc_redrop)
            val redrop = findViewById<ImageView>(R.id.loc_quest)
            quest.setImageResource(R.drawable.loc_quest)
            redrop.setImageResource(R.drawable.loc_redrop)
            quest.setOnClickListener { onQuestClick(it) }
            redrop.setOnClickListener { onReDropClick(it) }
        }

        val pm = getSystemService(POWER_SERVICE) as PowerManager
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.lorriza.truefishing:ActLocation")

        v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // Call state is watched so that a ringing phone releases the rod and pauses the game.
        tm!!.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE)

        // Must run before any cast or move, because moveFloat and moveRod scale every size by
        // imgMultiplier.
        getScreenSize()
        Scale.setImageBitmap(obb.ScaleFrames[0])

        // A missing echo sounder type is stored as the string "null", and that value hides the
        // echo button.
        if (props.echo_type == null) props.echo_type = "null"
        if (props.echo_type == "null") {
            findViewById<ImageView>(R.id.loc_echo).visibility = View.INVISIBLE
        }

        // The feed button is hidden when the inventory holds no feed files.
        if (FileUtils.isEmpty(filesDir, "inventory/prikorm")) {
            binding.prikorm.visibility = View.INVISIBLE
        }

        // The encyclopedia button is shown only when the player has the encyclopedia; a long press
        // hides it again.
        if (props.has_enc) {
            val view = findViewById<ImageView>(R.id.loc_enc)
            view.visibility = View.VISIBLE
            view.setOnLongClickListener(this)
        }

        props.updateExp(this)
        // Records the entry time in msg_from.
        props.msg_from = System.currentTimeMillis()
        // The location chat of a player who logged in before coming here (afterLogin makes it
        // only for a login at the location).
        if (props.chatEnabled && AuthHelper.isConnected(this)) chatMessenger = ChatMessenger(0)
        QuestHandler.updateAcceptedQuests(this)

        // Outside an online tour at this location, each fish id from Gameplay.getLocFishes gets a
        // shoal at a random water cell, with a direction from 0 to 3 and a speed from 1 to 7.
        // During such a tour, onResume loads the shoals with LoadKosyakAsyncTask instead.
        if (!props.isOnlineTour(this) || props.locID != props.onlineTour.loc_id) {
            val locFishes = Gameplay.getLocFishes(this, props.locID)
            if (locFishes != null) {
                val engine = GameEngine.getInstance()
                val kosyak = ArrayList<KosyakItem>(locFishes.size)
                for (id in locFishes) {
                    val item = KosyakItem(id)
                    // place the shoal only on water
                    do {
                        // nextInt(33) gives a column from 0 to 32 and nextInt(15) a row from 0 to
                        // 14, covering the whole grid.
                        item.x = engine.rnd.nextInt(33)
                        item.y = engine.rnd.nextInt(15)
                    } while (depths[item.y][item.x] == 0.0)
                    item.dir = engine.rnd.nextInt(4)
                    item.speed = engine.rnd.nextInt(7) + 1
                    kosyak.add(item)
                }
                engine.kosyak = kosyak
            }
        }

        // When GameEngine.isKeyInstalled is false, an interstitial ad is loaded. Otherwise the
        // rate prompt may be shown.
        if (!GameEngine.isKeyInstalled(this)) {
            runOnUiThread { Advertisement.loadInterstitial(this) }
        } else {
            val settings = getSharedPreferences("settings", 0)
            // The prompt shows while show_rate_dialog is true and its next time has come. Rate and
            // No turn it off for good, and Later moves the next time one day ahead. Because it
            // cannot be cancelled, one of the three buttons must be chosen.
            if (settings.getBoolean("show_rate_dialog", true)) {
                val next = settings.getLong("show_rate_dialog_next", 0L)
                if (next <= System.currentTimeMillis()) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.rate_title))
                    builder.setMessage(R.string.rate_message)
                    builder.setPositiveButton(R.string.rate) { _, _ ->
                        settings.edit().putBoolean("show_rate_dialog", false).apply()
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                    }
                    builder.setNeutralButton(R.string.rate_later) { _, _ ->
                        settings.edit().putLong("show_rate_dialog_next", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)).apply()
                    }
                    builder.setNegativeButton(R.string.no) { _, _ ->
                        settings.edit().putBoolean("show_rate_dialog", false).apply()
                    }
                    builder.setCancelable(false)
                    builder.show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Nothing more is done when the base setup has not finished.
        if (!initialized()) return

        if (props.locID == -1) {
            Dialogs.showLocErrorDialog(this)
            return
        }

        // Weather updates go to this screen while it is in the foreground. A failed wake lock
        // acquire is ignored by runCatching.
        WeatherController.setHandler(this)
        wl?.let { runCatching { it.acquire() } }

        // Missing shoals can only be loaded for an active online tour at this location; any other
        // case shows the error dialog.
        if (props.kosyak == null) {
            if (props.onlineTour.isActive && props.locID == props.onlineTour.loc_id)
                LoadKosyakAsyncTask(this).execute() else
                Dialogs.showLocErrorDialog(this)
        }

        // The tour timer is shown for a set online tour or a TC with a positive esttime. The
        // online tours button is hidden during an active tour, with a TC, or when the player has
        // no nick.
        val tour = props.onlineTour.id != -1L || props.TC?.let { it.esttime > 0 } == true
        TTourTime.visibility = if (tour) View.VISIBLE else View.INVISIBLE
        ImgOnlineTours.visibility = if (props.onlineTour.isActive || props.TC != null || props.online_nick.isEmpty()) View.INVISIBLE else View.VISIBLE

        // The feed icon follows prikormID, and window_state goes back to 0 so that the next
        // onPause pauses the game.
        setPrikorm(props.prikormID != 0)
        window_state = 0
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive sticky fullscreen is applied again each time the window gains focus, on KitKat
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }

    override fun onPause() {
        if (initialized()) {
            WeatherController.setHandler(null)
            // The isHeld check means only a held lock is released.
            if (wl?.isHeld == true)
                wl?.release()

            // Only a pause that does not come from a sub-screen launch releases the rod and shows
            // the pause popup. Setting 1 keeps further pauses from doing it again until onResume.
            if (window_state == 0) {
                releaseAndPause()
                window_state = 1
            }
        }
        super.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Sizes and imgMultiplier are recomputed, and an open pause popup is resized to fill the
        // new screen; an update failure is ignored.
        getScreenSize()

        pwPause?.let { runCatching { it.update(screenWidth, screenHeight) } }
    }

    override fun onBackPressed() {
        // Back opens the pause popup instead of leaving, and only when no popup is open. Closing
        // the popup clears pwPause and resumes background sounds; its exit item leaves the
        // location through exit.
        if (pwEcho == null && pwPause == null) {
            BackSounds.pause()
            val menulayout = View.inflate(this, R.layout.pause, null)
            pwPause = PopupWindow(menulayout, -1, -1, true)
            pwPause!!.showAtLocation(findViewById<View>(R.id.root), Gravity.FILL, 0, 0)
            pwPause!!.setOnDismissListener {
                pwPause = null
                BackSounds.resume()
            }
            menulayout.findViewById<TextView>(R.id.resume).setOnClickListener { pwPause?.dismiss() }
            menulayout.findViewById<TextView>(R.id.exit).setOnClickListener { exit() }
        }
    }

    /**
     * A VIEW intent whose data carries nick and id query parameters opens the chat actions menu,
     * just as onChatClick does. A missing id becomes -1, but nick must be present because of the
     * !!. Moderators get the moderator action list.
     */
    override fun onNewIntent(intent: Intent?) {
        if (intent == null) return
        if (Intent.ACTION_VIEW != intent.action) return
        val uri = intent.data ?: return
        val nick = uri.getQueryParameter("nick")!!
        val accId = uri.getQueryParameter("id")?.toLong() ?: -1L
        val moderator = props.moderator
        val builder = AlertDialog.Builder(this)
        builder.setItems(resources.getStringArray(if (moderator) R.array.chat_actions_moderator else R.array.chat_actions)) { _, which ->
            LogDialogs.onActionSelected(this, nick, moderator, accId, which)
        }
        builder.show()
    }

    override fun onReceive(intent: Intent) {
        when (intent.action) {
            "com.lorriza.truefishing.action.SYNC_UPDATED" -> props.updateExp(this)
            "com.lorriza.truefishing.action.NEW_MESSAGES" -> {
                // A count of 0 hides the counter and resets its colour to white. A count with
                // "new" set updates the text, and a personal message turns it lime.
                val count = intent.getIntExtra("count", 0)
                TMsg.visibility = if (count == 0) View.GONE else View.VISIBLE
                if (count == 0) {
                    TMsg.setTextColor(resources.getColor(R.color.white))
                } else if (intent.getBooleanExtra("new", false)) {
                    TMsg.text = count.toString()
                    if (intent.getBooleanExtra("personal", false)) {
                        TMsg.setTextColor(resources.getColor(R.color.lime))
                    }
                }
                // The ticker gets the messages only while the log dialog is closed; an open dialog
                // reloads its logs instead.
                TChat.addMessages(if (logView == null) intent.getParcelableArrayListExtra<ChatMessage>("messages") else null)
                LogDialogs.loadLogs(logView, true, true)
            }
            "com.lorriza.truefishing.action.TIME_CHANGED" -> {
                val time = intent.getStringExtra("time")
                // Updates that arrive during the switcher's animation are dropped. The first
                // update after an animation styles the next view in bold at time_text_size and
                // sets the text with animation; later updates replace it without animation.
                if (time != null && !TTime.animating) {
                    if (TTime.animated) {
                        val view = TTime.nextView as TextView
                        view.setTypeface(null, Typeface.BOLD)
                        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, TTime.time_text_size)
                        TTime.setText(time)
                        TTime.animated = false
                    } else {
                        TTime.setCurrentText(time)
                    }
                }
                val tourTime = intent.getStringExtra("tour_time")
                if (tourTime != null) {
                    TTourTime.text = tourTime
                    // tour_time_color carries a colour resource id and defaults to white.
                    TTourTime.setTextColor(resources.getColor(intent.getIntExtra("tour_time_color", R.color.white)))
                }
            }
        }
    }

    fun getScreenSize() {
        // getRealSize includes the system bars, which suits the fullscreen layout. Before API 17,
        // display metrics are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point().let {
                windowManager.defaultDisplay.getRealSize(it)
                screenWidth = it.x
                screenHeight = it.y
            }
        } else {
            resources.displayMetrics.run {
                screenWidth = widthPixels
                screenHeight = heightPixels
            }
        }
        imgMultiplier = screenHeight / 400.0 * 0.8
    }

    /**
     * Only ids 1 and 2 are valid. Callers must not pass the 0 that selectedRod() returns when no
     * rod is selected, because it throws.
     */
    fun getRod(id: Int): Rod = when(id) {
        1 -> rod1
        2 -> rod2
        else -> throw IllegalArgumentException()
    }

    fun setFloatImageDot(rod: Int) {
        if (rod == 1) ImgFloat1.setImageResource(R.drawable.loc_float_dot)
        if (rod == 2) ImgFloat2.setImageResource(R.drawable.loc_float_dot)
    }

    /**
     * Callers change the returned params and hand them back through setFloatLayoutParams, since
     * assigning layoutParams is what applies the change.
     */
    fun getFloatLayoutParams(rod: Int): ViewGroup.MarginLayoutParams = when(rod) {
        1 -> ImgFloat1.layoutParams as ViewGroup.MarginLayoutParams
        2 -> ImgFloat2.layoutParams as ViewGroup.MarginLayoutParams
        else -> throw IllegalArgumentException()
    }

    fun setFloatLayoutParams(rod: Int, lp: ViewGroup.MarginLayoutParams) {
        if (rod == 1) ImgFloat1.layoutParams = lp
        if (rod == 2) ImgFloat2.layoutParams = lp
    }

    fun getRodLayoutParams(rod: Int): ViewGroup.MarginLayoutParams = when(rod) {
            1 -> ImgRod1.layoutParams as ViewGroup.MarginLayoutParams
            2 -> ImgRod2.layoutParams as ViewGroup.MarginLayoutParams
            else -> throw IllegalArgumentException()
        }

    fun getDepth(rod: Rod): Int = getDepth(rod.selectedDepth, rod.dropPoint.x, rod.dropPoint.y)

    /**
     * Pixels are mapped to a cell by integer division of Loc into 33 by 15 cells. Positions
     * outside the grid give 0; otherwise the result is the smaller of the selected depth and the
     * cell depth times 100. Example: Loc width 990 gives 30-pixel cells, so x = 95 is column 3; a
     * cell depth of 1.2 and a selected depth of 150 give 120.
     */
    fun getDepth(selected_depth: Int, x: Int, y: Int): Int {
        val x_ = x / (Loc.width / 33)
        val y_ = y / (Loc.height / 15)
        return when {
            y_ < 0 || 14 < y_ -> 0
            x_ < 0 || 32 < x_ -> 0 //invalid args
            else -> min(selected_depth, (depths[y_][x_] * 100).toInt())
        }
    }

    /**
     * Returns null until the rod has been cast; any id other than 1 or 2 throws.
     */
    fun getFishParams(rod: Int): FishParams? {
        return when(rod) {
            1 -> FishParams1
            2 -> FishParams2
            else -> throw IllegalArgumentException()
        }
    }

    fun setDepth(str: String?) = setDepth(TDepth, str)

    /**
     * A null type hides the label and clears the bait image; otherwise the lure sign is shown at
     * the lure text size.
     */
    fun setSpinType(view: TextView, type: String?) {
        view.visibility = if (type == null) View.GONE else View.VISIBLE
        if (type == null) {
            ImgBait.setImageDrawable(null)
            return
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.lure_text_size))
        view.text = type
    }

    fun setBaitCount(count: Int) = setBaitCount(TBait, count)

    /**
     * A count of 0 hides the count and clears the bait image, just as setSpinType does for a null
     * type.
     */
    fun setBaitCount(view: TextView, count: Int) {
        view.visibility = if (count == 0) View.GONE else View.VISIBLE
        if (count == 0) {
            ImgBait.setImageDrawable(null)
            return
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.loc_text_size))
        view.text = count.toString()
    }

    /**
     * type indexes FloatFrames, and -1 shows the dot image instead. dropRod passes 0 when the
     * float reaches the selected depth and 23 otherwise, and dropSpin passes -1.
     */
    fun drawFloat(rod_id: Int, type: Int) {
        if (rod_id == 1) {
            if (type != -1) ImgFloat1.setImageBitmap(obb.FloatFrames[type])
            ImgFloat1.visibility = View.VISIBLE
        }

        if (rod_id == 2) {
            if (type != -1) ImgFloat2.setImageBitmap(obb.FloatFrames[type])
            ImgFloat2.visibility = View.VISIBLE
        }

        if (type == -1) setFloatImageDot(rod_id)
    }

    fun moveFloat(rod: Int, finishX: Int, finishY: Int, lengthwidth: Int, lengthheight: Int) {
        // The float is centred on the tap. Example: 40 by 32 units at a multiplier of 1.44 give 57
        // by 46 pixels, with margins of finishX - 28 and finishY - 23.
        val width = (lengthwidth * imgMultiplier).toInt()
        val height = (lengthheight * imgMultiplier).toInt()
        getFloatLayoutParams(rod).run {
            setMargins(finishX - width / 2, finishY - height / 2, 0, 0)
            this.width = width
            this.height = height
            setFloatLayoutParams(rod, this)
        }
        // The cast puts the float where the player tapped, not where the last pull left it.
        (if (rod == 1) ImgFloat1 else ImgFloat2).apply { translationX = 0f; translationY = 0f }
    }

    fun moveRod(rod: Int, x: Int) {
        // The rod is kept left of the press button with a gap of 20 scaled units. Example: Loc
        // width 1280, press width 200 and multiplier 1.44 give a furthest x of 1051.
        val maxrodlen = (Loc.width - ImgPress.width - 20 * imgMultiplier).toInt()
        val x1 = min(x, maxrodlen)
        var lp = getRodLayoutParams(rod)
        lp.setMargins(x1, 0, 0, 0)
        // The rod is 400 by 34 units from the top; its foot piece is 60 by 40 units at the bottom,
        // 15 units left of the rod.
        lp.height = (400 * imgMultiplier).toInt()
        lp.width = (34 * imgMultiplier).toInt()
        if (rod == 1) {
            ImgRod1.layoutParams = lp
            lp = ImgRodN1.layoutParams as ViewGroup.MarginLayoutParams
        }
        if (rod == 2) {
            ImgRod2.layoutParams = lp
            lp = ImgRodN2.layoutParams as ViewGroup.MarginLayoutParams
        }
        val height = (Loc.height - 40 * imgMultiplier).toInt()
        lp.setMargins((x1 - 15 * imgMultiplier).toInt(), height, 0, 0)
        lp.height = (40 * imgMultiplier).toInt()
        lp.width = (60 * imgMultiplier).toInt()
        if (rod == 1) ImgRodN1.layoutParams = lp
        if (rod == 2) ImgRodN2.layoutParams = lp
    }

    fun onRodSelectorClick(v: View) {
        when (v.id) {
            R.id.loc_rod1 -> {
                // If the rod has no fish and isFull(false) fails, the rod is not selected: when
                // isFull(true) holds, the bait or spin popup opens, and otherwise the tackle info
                // is shown.
                if (!rod1.hasFish && !rod1.isFull(false))
                    if (rod1.isFull(true))
                        if (props.isSpinning(1))
                            Popups.showSpinPopup(this, 1) else
                            Popups.showBaitPopup(this, 1)
                    else
                        Popups.showTacklesInfo(this, 1)
                else {
                    // Selecting the rod draws it if hidden and marks it in both selectors. The
                    // press is enabled only with a fish on or a lure, and a rod that was never
                    // cast is placed under its selector.
                    selectedRod = rod1
                    if (ImgRod1.visibility == View.INVISIBLE) drawRod(1)
                    (v as ImageView).setImageResource(R.drawable.loc_rod1_s)
                    ImgRodN1.setImageResource(R.drawable.loc_rod1_ns)
                    ImgRodN2.setImageResource(R.drawable.loc_rod2_n)
                    ImgSelector2.setImageResource(R.drawable.loc_rod2)
                    ImgPress.isEnabled = rod1.hasFish || props.isLure(1)
                    if (!rod1.isDropped && (rod1.dropPoint == Point(0, 0)))
                        moveRod(1, v.getLeft())

                    val hook = props.invSets.first.hook
                    // A rod without a hook is taken off and reset through removeRod.
                    if (hook == null) {
                        removeRod(1)
                        return
                    }

                    val bait1 = props.baits.first
                    // Bait shows its image, the count from Gameplay.getBait (0 when there is none)
                    // and the depth label. Feeder hooks, recognised by either of the two name
                    // prefixes checked here, hide the label.
                    if (bait1 != null) {
                        ImgBait.setImageBitmap(obb.getBaitImage(bait1.imgid))
                        val bait = Gameplay.getBait(this, bait1)
                        setBaitCount(bait?.prop ?: 0)
                        val feeder = hook.name.startsWith("\u0424\u0438\u0434\u0435\u0440") || hook.name.startsWith("Feeder")
                        setDepth(if (feeder) null else props.getDepth(1).toString())
                    } else {
                        // A lure shows the sign at spin_signs[spin_id - 1] and the first letter of
                        // its spin speed in upper case, for example "medium" gives "M". A spin id
                        // of 0 ends the selection here.
                        val spin_id = Gameplay.getSpinID(this, hook.name)
                        if (spin_id == 0) return
                        ImgBait.setImageBitmap(obb.getLureImage(spin_id))
                        setSpinType(TBait, resources.getStringArray(R.array.spin_signs)[spin_id - 1])
                        setDepth(props.getSpinSpeed(1).take(1).toUpperCase(Locale.US))
                    }
                }
            }
            // Same steps as for rod 1, with the rod 2 fields, images and inventory set.
            R.id.loc_rod2 -> {
                if (!rod2.hasFish && !rod2.isFull(false))
                    if (rod2.isFull(true))
                        if (props.isSpinning(2))
                            Popups.showSpinPopup(this, 2) else
                            Popups.showBaitPopup(this, 2)
                    else
                        Popups.showTacklesInfo(this, 2)
                else {
                    selectedRod = rod2
                    if (ImgRod2.visibility == View.INVISIBLE) drawRod(2)
                    (v as ImageView).setImageResource(R.drawable.loc_rod2_s)
                    ImgRodN1.setImageResource(R.drawable.loc_rod1_n)
                    ImgRodN2.setImageResource(R.drawable.loc_rod2_ns)
                    ImgSelector1.setImageResource(R.drawable.loc_rod1)
                    ImgPress.isEnabled = rod2.hasFish || props.isLure(2)
                    if (!rod2.isDropped && rod2.dropPoint == Point(0, 0))
                        moveRod(2, v.getLeft())

                    val hook = props.invSets.second.hook
                    if (hook == null) {
                        removeRod(2)
                        return
                    }

                    val bait2 = props.baits.second
                    if (bait2 != null) {
                        ImgBait.setImageBitmap(obb.getBaitImage(bait2.imgid))
                        val bait = Gameplay.getBait(this, bait2)
                        setBaitCount(bait?.prop ?: 0)
                        val feeder = hook.name.startsWith("\u0424\u0438\u0434\u0435\u0440") || hook.name.startsWith("Feeder")
                        setDepth(if (feeder) null else props.getDepth(2).toString())
                    } else {
                        val spin_id = Gameplay.getSpinID(this, hook.name)
                        if (spin_id == 0) return
                        ImgBait.setImageBitmap(obb.getLureImage(spin_id))
                        setSpinType(TBait, resources.getStringArray(R.array.spin_signs)[spin_id - 1])
                        setDepth(props.getSpinSpeed(2).take(1).toUpperCase(Locale.US))
                    }
                }
            }
        }
    }

    fun resetFish(rod: Int) {
        // Only a cast rod is reset; the reset goes through catchFish with success false.
        if (getRod(rod).isDropped)
            catchFish(rod, false, false)
    }

    /**
     * success puts the fish on the line and starts pulling or float moving, plus the escape timer.
     * Otherwise the rod is reset; f leaves a running pull alone. A landed fish is recorded, scored
     * and saved by Pulling.
     */
    fun catchFish(rod: Int, success: Boolean, f: Boolean = false) {
        val haveFish = success
        var name_bait = ""

        // Both outcomes stop the sound and reset the press image.
        if (props.sounds) Sounds.stop()
        ImgPress.setImageLevel(0)

        if (rod == 1) {
            rod1.hasFish = haveFish
            // On success, any spinning stops. A lure starts Pulling at once, and a float starts
            // FloatMoving and the HookTest strike window; the FishGoneAway timer always starts and
            // the press is enabled.
            if (rod1.hasFish) {
                Spin1?.cancel()
                if (props.isLure(1)) {
                    Pull1 = Pulling(this, rod1)
                    Pull1!!.execute()
                } else {
                    FloatMov1 = FloatMoving(this, 1)
                    FloatMov1!!.execute()

                    HookTest1 = HookTest(this, 1)
                    HookTest1!!.start()
                }
                FishGone1 = FishGoneAway(this, 1)
                FishGone1!!.start()
                ImgPress.isEnabled = true
            } else {
                // On failure, the float is hidden and its tasks stop. The rod frame and, if the
                // rod is selected, the scale go back to frame 0, stress is 0, and the rod is no
                // longer hooked or cast.
                ImgFloat1.visibility = View.INVISIBLE
                FloatMov1?.cancel()

                if (!f) Pull1?.cancel()
                Spin1?.cancel()
                FishGone1?.let { if (it.isAlive) it.interrupt() }
                if (rod1.isFull(false))
                    ImgRod1.setImageBitmap(obb.getRodFrame(0, rod1.isSpin, rod1.isDonate, false))
                if (selectedRod == rod1) Scale.setImageBitmap(obb.ScaleFrames[0])
                rod1.stress = 0.0
                rod1.isHooked = false
                rod1.isDropped = false

                // When Gameplay.getBait finds nothing, one bait is taken off prop. At 0 or below
                // the bait is cleared and baitEnded takes the rod off; otherwise reduceBait runs.
                // Example: prop 1 becomes 0, the bait is cleared and baitEnded(1) runs.
                if (props.baits.first != null) {
                    name_bait = props.baits.first!!.name
                    if (Gameplay.getBait(this, props.baits.first!!) == null)
                        props.baits.first!!.prop--
                    if (props.baits.first!!.prop <= 0)
                        props.baits.first = null
                    if (props.baits.first == null)
                        baitEnded(1) else
                        props.reduceBait(this, 1)
                } else
                    if (props.isLure(1)) name_bait = props.invSets.first.hook.name
            }
        }

        // Same steps as for rod 1, with the rod 2 fields and baits.second.
        if (rod == 2) {
            rod2.hasFish = haveFish
            if (rod2.hasFish) {
                Spin2?.cancel()
                if (props.isLure(2)) {
                    Pull2 = Pulling(this, rod2)
                    Pull2!!.execute()
                } else {
                    FloatMov2 = FloatMoving(this, 2)
                    FloatMov2!!.execute()

                    HookTest2 = HookTest(this, 2)
                    HookTest2!!.start()
                }
                FishGone2 = FishGoneAway(this, 2)
                FishGone2!!.start()
                ImgPress.isEnabled = true
            } else {
                ImgFloat2.visibility = View.INVISIBLE
                FloatMov2?.cancel()

                if (!f) Pull2?.cancel()
                Spin2?.cancel()
                FishGone2?.let { if (it.isAlive) it.interrupt() }
                if (rod2.isFull(false))
                    ImgRod2.setImageBitmap(obb.getRodFrame(0, rod2.isSpin, rod2.isDonate, false))
                if (selectedRod == rod2) Scale.setImageBitmap(obb.ScaleFrames[0])
                rod2.stress = 0.0
                rod2.isHooked = false
                rod2.isDropped = false

                if (props.baits.second != null) {
                    name_bait = props.baits.second!!.name
                    if (Gameplay.getBait(this, props.baits.second!!) == null)
                        props.baits.second!!.prop--
                    if (props.baits.second!!.prop <= 0)
                        props.baits.second = null
                    if (props.baits.second == null)
                        baitEnded(2) else
                        props.reduceBait(this, 2)
                } else if (props.isLure(2)) name_bait = props.invSets.second.hook.name
            }
        }
    }

    /**
     * Stress 0 gives the straight rod frame, and the foot piece is shown along with the rod.
     */
    fun drawRod(id: Int) {
        if (id == 1) {
            ImgRod1.setImageBitmap(obb.getRodFrame(0, rod1.isSpin, rod1.isDonate, false))
            ImgRod1.visibility = View.VISIBLE
            ImgRodN1.visibility = View.VISIBLE
        }
        if (id == 2) {
            ImgRod2.setImageBitmap(obb.getRodFrame(0, rod2.isSpin, rod2.isDonate, false))
            ImgRod2.visibility = View.VISIBLE
            ImgRodN2.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the rod and its foot piece and shows the selector as not selected.
     */
    fun hideRod(id: Int) {
        if (id == 1) {
            ImgRod1.visibility = View.INVISIBLE
            ImgRodN1.visibility = View.INVISIBLE
            ImgSelector1.setImageResource(R.drawable.loc_rod1)
        }
        if (id == 2) {
            ImgRod2.visibility = View.INVISIBLE
            ImgRodN2.visibility = View.INVISIBLE
            ImgSelector2.setImageResource(R.drawable.loc_rod2)
        }
    }

    /**
     * The actions apply to the message currently shown in the chat ticker.
     */
    fun onChatClick(v: View) {
        val message = TChat.currentMessage
        val nick = message.nick
        val accId = message.id
        val moderator = props.moderator
        val builder = AlertDialog.Builder(this)
        builder.setItems(resources.getStringArray(if (moderator) R.array.chat_actions_moderator else R.array.chat_actions)) { _, which ->
            LogDialogs.onActionSelected(this, nick, moderator, accId, which)
        }
        builder.show()
    }

    fun onLogClick(v: View) {
        val chat = v.id == R.id.loc_msg_count
        val engine = GameEngine.getInstance()
        val events = engine.onlineTourEventsEnabled && engine.isOnlineTour(this)
        // The online layout with tabs is used when the player is connected and not at the pond
        // (locID -2).
        val online = engine.locID != -2 && AuthHelper.isConnected(this)

        logView = if (online) {
            val view = View.inflate(this, R.layout.log_view_online, null)
            val tabs = view.findViewById<LogTabHost>(android.R.id.tabhost)
            tabs.setup()
            // Tab 1 is the chat. It is hidden when chat is off; otherwise a tap on the message
            // counter opens it, the send button is enabled only with text, and the saved draft is
            // put back.
            if (!engine.chatEnabled) {
                tabs.tabWidget.getChildTabViewAt(1).visibility = View.GONE
            } else {
                if (chat) tabs.currentTab = 1
                tabs.setOnTabChangedListener { LogDialogs.loadLogs(logView, true, false) }
                val text = view.findViewById<EditText>(R.id.chat_message)
                val send = view.findViewById<View>(R.id.send)
                text.addTextChangedListener(afterTextChanged = { send.isEnabled = !it.isNullOrEmpty() })
                text.setText(chatText)
                send.setOnClickListener { LogDialogs.sendMessage(this, view, text, send) }
            }
            view
        } else {
            View.inflate(this, R.layout.log_view, null)
        }

        // The events scroll box appears only when online tour events are on, and its state is
        // stored under scroll_events.
        if (events) {
            val box = logView!!.findViewById<CheckBox>(R.id.scroll_events)
            val settings = getSharedPreferences("settings", 0)
            box.visibility = View.VISIBLE
            box.isChecked = settings.getBoolean("scroll_events", true)
            box.setOnCheckedChangeListener { _, isChecked ->
                settings.edit().putBoolean("scroll_events", isChecked).apply()
            }
        }

        // Closing saves the chat draft and clears logView, which makes onReceive feed the ticker
        // again. Clear deletes the general log, and with events the online log, then closes the
        // same way.
        val close = DialogInterface.OnClickListener { _, _ ->
            if (online) chatText = logView?.findViewById<EditText>(R.id.chat_message)?.text?.toString() ?: ""
            logView = null
        }
        val builder = AlertDialog.Builder(this)
        builder.setView(logView)
        builder.setPositiveButton(R.string.close, close)
        builder.setNegativeButton(R.string.clear) { dialog, which ->
            deleteLog(Logger.LogType.GENERAL)
            if (events) deleteLog(Logger.LogType.ONLINE)
            close.onClick(dialog, which)
        }
        // The dialog cannot be cancelled, so it always closes through a button that saves the
        // draft. If show throws, logView is cleared; logs load only after a successful show.
        builder.setCancelable(false)
        val result = runCatching { builder.show() }
        if (result.exceptionOrNull() != null) logView = null
        if (result.isSuccess) LogDialogs.loadLogs(logView, online, false)
    }

    fun onPrikormClick(v: View) {
        // Each file in inventory/prikorm is one feed; with no files, nothing happens.
        val dir = filesDir.toString() + "/inventory/prikorm"
        val files = File(dir).list()
        if (files == null || files.isEmpty()) return

        val engine = GameEngine.getInstance()
        // Only the feed whose name matches prikorm_name gets the "selected" mark, and only while a
        // feed is active (prikormID not 0).
        val selected: (String) -> String = if (engine.prikormID == 0) { _ -> "" }
        else { name -> if (name == engine.prikorm_name) getString(R.string.selected) else "" }

        val items = ActInventory.mapToInventoryItem(files, dir).map {
            FishItem(0, getString(R.string.misc_name, it.name, it.prop), "", selected(it.name)).apply { id = it.id }
        }.sortedBy { it.name }.toMutableList()

        val view = View.inflate(this, R.layout.list_popup, null)
        // The list takes half the screen width and 80% of its height. A tap closes it and uses the
        // chosen feed through Popups.usePrikorm.
        val popupwin = PopupWindow(view, (screenWidth * 0.5).toInt(), (screenHeight * 0.8).toInt(), true)
        popupwin.showAtLocation(findViewById<View>(R.id.root), Gravity.CENTER, 0, 0)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener { popupwin.dismiss() }
        val lv = view.findViewById<ListView>(R.id.lv)
        lv.adapter = MiscItemAdapter(this, items, false)
        lv.setOnItemClickListener { _, _, position, _ ->
            popupwin.dismiss()
            Popups.usePrikorm(this, dir, items[position])
        }
    }

    /**
     * With no rod selected, selectedRod() gives 0 and reDrop does nothing.
     */
    fun onReDropClick(v: View) = reDrop(selectedRod(), true)

    fun onTimeClick(v: View) = WeatherInfo(this).execute()

    /**
     * Request codes: 1 inventory, 2 quests, 3 online tours, 4 tour description; onActivityResult
     * handles them.
     */
    fun onQuestClick(v: View) {
        val intent = Intent(this, ActQuests::class.java)
        intent.putExtra("landscape", true)

        window_state = 2
        startActivityForResult(intent, 2)
    }

    fun onOnlineToursClick(v: View) {
        val intent = Intent(this, ActOnlineTours::class.java)
        intent.putExtra("landscape", true)

        window_state = 2
        startActivityForResult(intent, 3)
    }

    fun onInventoryClick(v: View) {
        // The inventory cannot be opened while the selected rod has a fish on.
        if (selectedRod != null && selectedRod!!.hasFish) return
        val intent = Intent(this, ActInventory::class.java)
        intent.putExtra("landscape", true)

        window_state = 2
        startActivityForResult(intent, 1)
    }

    fun onEchoClick(v: View) {
        // The echo sounder is off for lures. Otherwise the button opens it only for a cast rod,
        // and closes it if it is already open.
        if (selectedRod != null && props.isLure(selectedRod())) {
            showShortToast(R.string.loc_echo_disabled)
        } else if (pwEcho == null) {
            if (selectedRod == null || !selectedRod!!.isDropped) return
            pwEcho = EchoSounderPopupWindow(this, Loc)
        } else {
            pwEcho!!.dismiss()
            pwEcho = null
        }
    }

    fun onBaitClick(v: View) {
        val rod_id = selectedRod()
        // Nothing happens with no rod selected or a fish on.
        if (rod_id == 0 || selectedRod!!.hasFish) return
        if (props.isLure(rod_id))
            Popups.showSpinPopup(this, rod_id) else
            Popups.showBaitPopup(this, rod_id)
    }

    fun onDepthClick(v: View) {
        val rod_id = selectedRod()
        if (rod_id == 0 || selectedRod!!.hasFish) return
        val hook = props.getInvSet(rod_id).hook ?: return
        // Feeder hooks take their depth from the map cell at the cast, so they get no depth
        // choice.
        if (hook.name.startsWith("\u0424\u0438\u0434\u0435\u0440") ||
                hook.name.startsWith("Feeder")
        ) return

        if (!props.isLure(rod_id)) {
            val engine = GameEngine.getInstance()

            val vd = View.inflate(this, R.layout.numberpicker, null)
            val dnp = vd.findViewById<DepthNumberPicker>(R.id.picker)
            // The picker starts at the engine's depth for the rod; OK stores the picked depth and
            // shows it in the label.
            dnp.setDepthValue(engine.getDepth(selectedRod()))
            val onClick = View.OnClickListener { button ->
                // One step of the picker (5 cm); NumberPicker keeps the value in its range.
                dnp.value += if (button.id == R.id.plus) 1 else -1
            }
            vd.findViewById<Button>(R.id.minus).setOnClickListener(onClick)
            vd.findViewById<Button>(R.id.plus).setOnClickListener(onClick)

            val ab = AlertDialog.Builder(this)
            ab.setTitle(R.string.loc_selectdepth)
            ab.setView(vd)
            ab.setPositiveButton("OK") { _, _ ->
                engine.setDepth(selectedRod(), dnp.getDepthValue())
                setDepth(dnp.getDepthValue().toString())
            }
            ab.setNeutralButton(android.R.string.cancel, null)
            ab.show()
        } else {
            val engine = GameEngine.getInstance()
            val id = selectedRod()
            val current_spin_speed = engine.getSpinSpeed(id) ?: return
            // Spin ids start at 1, so -1 here means the hook is not a known lure and nothing is
            // shown. The speeds string for the lure enables each radio button whose word it
            // contains.
            val spin_id = Gameplay.getSpinID(this, engine.getInvSet(id).hook.name) - 1
            if (spin_id == -1) return
            val max_spin_speed = resources.getStringArray(R.array.spin_speeds)[spin_id]

            val vs = View.inflate(this, R.layout.spin_speed, null)
            val slow = vs.findViewById<RadioButton>(R.id.slow)
            val medium = vs.findViewById<RadioButton>(R.id.medium)
            val fast = vs.findViewById<RadioButton>(R.id.fast)

            slow.isChecked = current_spin_speed == "slow"
            medium.isChecked = current_spin_speed == "medium"
            fast.isChecked = current_spin_speed == "fast"

            slow.isEnabled = max_spin_speed.contains("slow")
            medium.isEnabled = max_spin_speed.contains("medium")
            fast.isEnabled = max_spin_speed.contains("fast")

            val ads = AlertDialog.Builder(this)
            ads.setTitle(R.string.spin_select_speed)
            ads.setView(vs)
            ads.setPositiveButton("OK") { _, _ ->
                val speed = if (slow.isChecked) "slow" else if (medium.isChecked) "medium" else "fast"
                engine.setSpinSpeed(id, speed)
                setDepth(speed.take(1).toUpperCase(Locale.US))
            }
            ads.setNeutralButton(android.R.string.cancel, null)
            ads.show()
        }
    }

    /**
     * Used when the press is let go with a fish on: any pull stops and a new FloatMoving starts
     * for the selected rod.
     */
    fun releaseRod() {
        if (props.sounds) Sounds.stop()
        ImgPress.setImageLevel(0)

        val rod_id = selectedRod()
        when (rod_id) {
            1 -> {
                Pull1?.cancel()
                FloatMov1?.cancel()
                FloatMov1 = FloatMoving(this, 1)
                FloatMov1!!.execute()
            }
            2 -> {
                Pull2?.cancel()
                FloatMov2?.cancel()
                FloatMov2 = FloatMoving(this, 2)
                FloatMov2!!.execute()
            }
        }
    }

    /**
     * Used when the press is let go while spinning, and on pause; only the Spinning task stops.
     */
    fun releaseSpin() {
        if (props.sounds) Sounds.stop()
        ImgPress.setImageLevel(0)
        val rod_id = selectedRod()

        when (rod_id) {
            1 -> Spin1?.cancel()
            2 -> Spin2?.cancel()
        }
    }

    /**
     * Called from the call listener and onPause. With a fish on, the rod is released to float
     * moving; a lure with no fish stops spinning.
     */
    fun releaseAndPause() {
        val rod = selectedRod
        if (rod != null) {
            if (rod.hasFish)
                releaseRod() else if (props.isLure(selectedRod()))
                releaseSpin()
        }

        // The same pause popup as the back button. If it cannot be shown, pwPause is reset to null
        // so a later pause can try again.
        if (pwPause == null) {
            try {
                BackSounds.pause()
                val menulayout = View.inflate(this, R.layout.pause, null)
                pwPause = PopupWindow(menulayout, -1, -1, true)
                pwPause!!.showAtLocation(findViewById<View>(R.id.root), Gravity.FILL, 0, 0)
                pwPause!!.setOnDismissListener {
                    pwPause = null
                    BackSounds.resume()
                }
                menulayout.findViewById<TextView>(R.id.resume).setOnClickListener { pwPause?.dismiss() }
                menulayout.findViewById<TextView>(R.id.exit).setOnClickListener { exit() }
            } catch (e: Exception) {
                pwPause = null
            }
        }
    }

    fun setRodStress(rod: Int, stress: Double, isForce: Int) {
        val rod_ = getRod(rod)

        // isForce -1 adds stress to the current value; any other value replaces it. Example:
        // stress 30.5 shows scale frame 30.5 * 26 / 61 = 13.
        if (isForce == -1)
            rod_.stress += stress else
            rod_.stress = isForce.toDouble()

        // the scale has 26 frames for the maximum stress of 61
        if (selectedRod == rod_)
            Scale.setImageBitmap(obb.ScaleFrames[(rod_.stress * 26 / 61).toInt()])
        val oa = if (rod == 1)
            ImgRod1 else
            ImgRod2
        val ob = if (rod == 1)
            ImgFloat1 else
            ImgFloat2
        // The rod frame bends toward the float: left is true when the rod's centre lies left of
        // the float's centre.
        val left = oa.x + oa.width / 2 < ob.x + ob.width / 2
        val frame = obb.getRodFrame(rod_.stress.toInt(), rod_.isSpin, rod_.isDonate, left)
        if (rod == 1)
            ImgRod1.setImageBitmap(frame) else
            ImgRod2.setImageBitmap(frame)
    }

    fun dropRod(rod: Rod, i: Int, finishX: Int, finishY: Int, swipe: Boolean) {
        // Casts need full tackle and no fish on, and a tap on a cell of depth 0 or outside the
        // grid is ignored.
        if (!rod.isFull(false) || rod.hasFish) return

        if (getDepth(rod.selectedDepth, finishX, finishY) == 0) return

        val depth = rod.selectedDepth
        // Because getDepth has already rejected positions outside the grid, the clamped x and y
        // below equal x_ and y_.
        val x = (finishX / (Loc.width / 33)).coerceIn(0, 32)
        val y = (finishY / (Loc.height / 15)).coerceIn(0, 14)

        drawFloat(i, if (depth <= depths[y][x] * 100) 0 else 23)

        val x_ = finishX / (Loc.width / 33)
        val y_ = finishY / (Loc.height / 15)
        rod.isDropped = true
        rod.dropPoint.set(finishX, finishY)
        val hook = props.getInvSet(i).hook
        val feeder = hook.name.startsWith("\u0424\u0438\u0434\u0435\u0440") ||
                hook.name.startsWith("Feeder")

        val selected_depth: Int
        // A feeder takes the full cell depth, hides the depth label and shows a 10 by 10 dot. A
        // float keeps the player's depth in the rod but uses the depth capped by the cell for the
        // fish parameters, and shows a 40 by 32 float.
        if (feeder) {
            setFloatImageDot(i)
            selected_depth = (depths[y_][x_] * 100).toInt()
            setFloatImageDot(i)
            rod.selectedDepth = selected_depth
            setDepth(TDepth, null)
            moveFloat(i, finishX, finishY, 10, 10)
            moveRod(i, finishX + 10)
        } else {
            selected_depth = getDepth(props.getDepth(i), finishX, finishY)
            rod.selectedDepth = props.getDepth(i)
            moveFloat(i, finishX, finishY, 40, 32)
            moveRod(i, finishX + 10)
        }

        // A new FloatAnimation replaces the old one but is not started here. FishParams uses the
        // first bait's name, which must be set. A feeder adds 3 to the time, so 4.5 becomes 7.5
        // and the delay thread waits 7500 ms.
        if (i == 1) {
            FloatAnim1?.cancel()
            FloatAnim1 = FloatAnimation(this, 1, if (feeder) "feeder" else "float")
            FishParams1 = Gameplay.getFishParams(this, props.locID, 1, props.baits.first!!.name, selected_depth, x_, y_)

            if (feeder) FishParams1!!.time += 3

            val c = (FishParams1!!.time * 1000.0).toLong()

            if (DelayFloatAnim1 != null && DelayFloatAnim1!!.isAlive) DelayFloatAnim1!!.interrupt()
            DelayFloatAnim1 = DelayFloatAnimation(this, 1, c)
            DelayFloatAnim1!!.start()
        }

        // Same steps as for rod 1, with baits.second and the rod 2 fields.
        if (i == 2) {
            FloatAnim2?.cancel()
            FloatAnim2 = FloatAnimation(this, 2, if (feeder) "feeder" else "float")
            FishParams2 = Gameplay.getFishParams(this, props.locID, 2, props.baits.second!!.name, selected_depth, x_, y_)

            if (feeder) FishParams2!!.time += 3

            val c = (FishParams2!!.time * 1000.0).toLong()

            if (DelayFloatAnim2 != null && DelayFloatAnim2!!.isAlive) DelayFloatAnim2!!.interrupt()
            DelayFloatAnim2 = DelayFloatAnimation(this, 2, c)
            DelayFloatAnim2!!.start()
        }

        // The splash plays only when swipe is true.
        if (props.sounds && swipe) Sounds.playFile(Sounds.SND_FLOAT, false)
    }

    fun dropSpin(rod: Rod, finishX: Int, finishY: Int) {
        // The id comes from the selected rod, so the lure on the selected rod is the one cast.
        if (getDepth(rod.selectedDepth, finishX, finishY) == 0) return
        if (!rod.isFull(false) || rod.hasFish) return

        val id = selectedRod()
        val spin = props.getSpinSpeed(id) ?: return
        // The lure never lands below 13 of the 15 rows. Example: Loc height 600 caps y at 520.
        val max = (Loc.height / 15.0 * 13.0).toInt()
        val finalY = if (finishY > max) max else finishY

        drawFloat(id, -1)
        moveFloat(id, finishX, finalY, 10, 10)
        moveRod(id, finishX + 10)
        if (props.sounds) Sounds.playFile(Sounds.SND_FLOAT, false)
        ImgPress.isEnabled = true

        // Lure fish parameters depend on the hook name, the spin speed and the column only.
        val x = finishX / (Loc.width / 33)
        if (id == 1)
            FishParams1 = Gameplay.getFishParams(this, props.locID, 1, props.invSets.first.hook.name, spin, x)
        if (id == 2)
            FishParams2 = Gameplay.getFishParams(this, props.locID, 2, props.invSets.second.hook.name, spin, x)

        rod.isDropped = true
        rod.dropPoint.set(finishX, finalY)
    }

    fun baitEnded(rod: Int) {
        // Deletes the rod's bait set file, clears the bait panel, deselects and hides the rod, and
        // tells the player the bait is gone.
        File(filesDir, "inventory/invsets/nazh$rod.json").delete()
        ImgBait.setImageDrawable(null)
        TBait.visibility = View.GONE
        selectedRod = null
        hideRod(rod)

        if (rod == 1) ImgSelector1.setImageResource(R.drawable.loc_rod1)
        if (rod == 2) ImgSelector2.setImageResource(R.drawable.loc_rod2)

        showShortToast(R.string.loc_bait_ended)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // performClick keeps accessibility click events working for the touch handler.
        v.performClick()
        val rod_id = selectedRod()
        if (rod_id == 0) return false

        when (v.id) {
            R.id.loc -> {
                // Only the touch-down point casts: dropSpin for a lure, otherwise dropRod as a
                // swipe cast with the splash sound.
                if (event.action != MotionEvent.ACTION_DOWN) return false
                if (props.isLure(rod_id))
                    selectedRod?.let { dropSpin(it, event.x.toInt(), event.y.toInt()) } else
                    selectedRod?.let { dropRod(it, rod_id, event.x.toInt(), event.y.toInt(), true) }
            }
            R.id.press -> {
                val lure = props.isLure(rod_id)
                // Without a fish on, the press works only for a cast lure: touch-down starts
                // Spinning with the reel sound, and touch-up stops it.
                if (!selectedRod!!.hasFish) {
                    if (!selectedRod!!.isDropped || !lure) return false
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            if (props.sounds) Sounds.playFile(Sounds.SND_REEL, props.getInvSet(rod_id).reel.prop >= 100)
                            if (rod_id == 1) {
                                Spin1 = Spinning(this, 1)
                                Spin1!!.execute()
                            }
                            if (rod_id == 2) {
                                Spin2 = Spinning(this, 2)
                                Spin2!!.execute()
                            }
                        }
                        MotionEvent.ACTION_UP -> releaseSpin()
                    }
                } else {
                    // pressing while the float is still animating means the strike was too early
                    if (rod_id == 1 && FloatAnim1?.cancel() == true) {
                        catchFish(1, false, false)
                        HookTest1?.interrupt()
                        showShortToast(R.string.loc_hook_fail)
                        return false
                    }
                    if (rod_id == 2 && FloatAnim2?.cancel() == true) {
                        catchFish(2, false, false)
                        HookTest2?.interrupt()
                        showShortToast(R.string.loc_hook_fail)
                        return false
                    }
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Without a reel, the touch is not taken.
                            if (props.sounds) Sounds.playFile(Sounds.SND_REEL, (props.getInvSet(rod_id).reel
                                    ?: return false).prop >= 100)
                            setFloatImageDot(rod_id)
                            // The first strike on a float plays the hook sound and shrinks the
                            // float to a 10 by 10 dot, shifted 15 and 12 units. The fish is hooked
                            // when checkLineLoad returns false.
                            if (!selectedRod!!.isHooked && !lure) {
                                if (props.sounds) Sounds.playFile(Sounds.SND_HOOK, false)
                                setFloatImageDot(rod_id)
                                getFloatLayoutParams(rod_id).run {
                                    setMargins(leftMargin + (15 * imgMultiplier).toInt(), topMargin + (12 * imgMultiplier).toInt(), 0, 0)
                                    height = (10 * imgMultiplier).toInt()
                                    width = height
                                    setFloatLayoutParams(rod_id, this)
                                }
                                if (!props.checkLineLoad(this, rod_id)) selectedRod!!.isHooked = true
                                // A struck fish is on: the strike window (HookTest) is over.
                                if (selectedRod!!.isHooked) (if (rod_id == 1) HookTest1 else HookTest2)?.interrupt()
                            }
                            // A hooked fish or a lure stops float moving and starts Pulling;
                            // touch-up later hands the fish back to FloatMoving through
                            // releaseRod.
                            if (selectedRod?.isHooked == true || lure) {
                                if (rod_id == 1) {
                                    FloatMov1?.cancel()
                                    Pull1 = Pulling(this, rod1)
                                    Pull1!!.execute()
                                }
                                if (rod_id == 2) {
                                    FloatMov2?.cancel()
                                    Pull2 = Pulling(this, rod2)
                                    Pull2!!.execute()
                                }
                            }
                        }
                        MotionEvent.ACTION_UP -> releaseRod()
                    }
                }
            }
            else -> return false
        }
        // Returning true takes the touch, so the matching ACTION_UP reaches this handler.
        return true
    }

    override fun onLongClick(v: View): Boolean {
        when (v.id) {
            R.id.loc_enc -> v.visibility = View.INVISIBLE
            R.id.loc_msg_count -> props.resetNewMessages()
            R.id.loc_rod1 -> {
                // With a fish on, the long press is left unused and no tackle info is shown.
                if (rod1.hasFish)
                    return false

                Popups.showTacklesInfo(this, 1)
            }
            R.id.loc_rod2 -> {
                if (rod2.hasFish)
                    return false

                Popups.showTacklesInfo(this, 2)
            }
            R.id.time -> {
                if (props.locID == -1) return false

                // The toast shows the location name (the base name for the pond, locID -2), any
                // permit time left, and the current time.
                val loc_name = if (props.locID == -2) {
                    getString(R.string.self_base)
                } else {
                    resources.getStringArray(R.array.loc_names)[props.locID]
                }
                val str = StringBuilder(getString(R.string.loc, loc_name))
                if (props.locID != -2) {
                    val p = Permit.fromJSON(filesDir.toString() + "/permits/", props.locID)
                    if (p != null && p.time > 0) {
                        str.append("\n" + getString(R.string.permit_left, GameEngine.getTime(this, p.time, false)))
                    }
                }
                str.append(getString(R.string.loc_time_toast, Date()))
                showLongToast(str.toString())
            }
            R.id.tour_time -> {
                // Only a set tour that has not started yet shows the minutes left; toMinutes
                // rounds down, so 150000 ms shows 2.
                if (props.onlineTour.id == -1L || props.onlineTour.isActive) return false
                val left = props.onlineTour.startTime - System.currentTimeMillis()
                showShortToast(getString(R.string.loc_tour_time_toast, TimeUnit.MILLISECONDS.toMinutes(left)))
            }
        }
        return true
    }

    fun onPermitEndClick(v: View) {
        // Location 22 opens no permit dialog.
        if (props.locID != 22) Dialogs.showBuyPermitDialog(this, props.locID, this, null)
    }

    fun onTourTimerClick(v: View) {
        // An active tour shows its results, and a scheduled one opens its description. With no
        // tour, the TC results show, or the timer is hidden when there is no TC.
        if (props.onlineTour.isActive) {
            OnlineTourDialogs.showOnlineTourResults(this, false)
        } else if (props.onlineTour.id != -1L) {
            val intent = Intent(this, ActOnlineTourDescription::class.java)
            intent.putExtra("id", props.onlineTour.id)
            intent.putExtra("landscape", true)

            window_state = 2
            startActivityForResult(intent, 4)
        } else {
            val controller = props.TC
            if (controller != null) controller.showResults(false) else v.visibility = View.INVISIBLE
        }
    }

    fun onEncClick(v: View) {
        // Started with startActivity, so window_state is not set to 2 here.
        val i = Intent(this, ActEncyclopedia::class.java)
        i.putExtra("action", "enc")
        startActivity(i)
    }

    fun exit() {
        // Clearing the shoals and setting locID to -1 marks the location as left; both logs are
        // deleted.
        props.kosyak = null
        props.locID = -1
        deleteLog(Logger.LogType.GENERAL)
        deleteLog(Logger.LogType.ONLINE)
        // Every task not yet cancelled is cancelled and every live thread is interrupted. An
        // active feed also stops, with prikormID set back to 0, and every field is then set to
        // null.
        if (FloatAnim1 != null && !FloatAnim1!!.isCancelled)
            FloatAnim1!!.cancel()
        if (FloatAnim2 != null && !FloatAnim2!!.isCancelled)
            FloatAnim2!!.cancel()
        if (FloatMov1 != null && !FloatMov1!!.isCancelled)
            FloatMov1!!.cancel()
        if (FloatMov2 != null && !FloatMov2!!.isCancelled)
            FloatMov2!!.cancel()
        if (DelayFloatAnim1?.isAlive == true) DelayFloatAnim1!!.interrupt()
        if (DelayFloatAnim2?.isAlive == true) DelayFloatAnim2!!.interrupt()
        if (HookTest1?.isAlive == true) HookTest1!!.interrupt()
        if (HookTest2?.isAlive == true) HookTest2!!.interrupt()
        Pull1?.cancel()
        Pull2?.cancel()
        Spin1?.cancel()
        Spin2?.cancel()
        FishGone1?.let { if (it.isAlive) it.interrupt() }
        FishGone2?.let { if (it.isAlive) it.interrupt() }
        val prikorm = props.prikorm
        if (prikorm != null && !prikorm.isCancelled) {
            prikorm.cancel()
            props.prikormID = 0
        }
        FloatAnim1 = null
        FloatAnim2 = null
        FloatMov1 = null
        FloatMov2 = null
        Pull1 = null
        Pull2 = null
        Spin1 = null
        Spin2 = null
        DelayFloatAnim1 = null
        DelayFloatAnim2 = null
        HookTest1 = null
        HookTest2 = null
        props.prikorm = null

        // The call listener is removed and loses its reference to this screen, both popups are
        // closed, and the activity finishes.
        tm?.listen(callListener, PhoneStateListener.LISTEN_NONE)
        callListener.act = null
        if (pwPause != null) {
            pwPause!!.dismiss()
            pwPause = null
        }
        if (pwEcho != null) {
            pwEcho!!.dismiss()
            pwEcho = null
        }
        finish()
    }

    override fun onDestroy() {
        // Sounds stop and locID becomes -1 only when the base setup has finished.
        if (initialized()) {
            if (props.sounds) Sounds.stop()
            if (props.backsounds) BackSounds.stop()
            props.locID = -1
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestcode: Int, resultcode: Int, intent: Intent?) {
        // The inventory always returns an intent; without one the error dialog is shown. Each rod
        // then checks its tackle, and checkFull may take it off through removeRod.
        if (requestcode == 1) {
            if (intent == null) {
                Dialogs.showLocErrorDialog(this)
                return
            }
            rod1.checkFull(this, intent)
            rod2.checkFull(this, intent)
        }

        // After a quest change, quests and experience are reloaded and the view acting as the
        // quest button, which depends on redropside, gets the quest image again.
        if (requestcode == 2 && resultcode == RESULT_OK) { // quest
            QuestHandler.updateAcceptedQuests(this)
            props.updateExp(this)
            (if (props.redropside == "left") binding.redrop else binding.quest).setImageResource(R.drawable.loc_quest)
        }

        // After either tours screen, the timer is hidden if no tour is set.
        if ((requestcode == 3 || requestcode == 4) && props.onlineTour.id == -1L) TTourTime.visibility = View.INVISIBLE
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        // Every launch through this method marks window_state as 2, so the next onPause does not
        // pause the game.
        window_state = 2
        super.startActivityForResult(intent, requestCode)
    }

    /** A new cast of the rod at its last drop point (after its depth was changed). */
    fun dropRod(rod: Rod, swipe: Boolean) = reDrop(rod.n.toInt(), swipe)

    fun reDrop(rod_id: Int, swipe: Boolean) {
        // An id of 0 (no rod) does nothing. A lure casts again at its last point through dropSpin;
        // bait casts through dropRod.
        if (rod_id == 0) return
        val rod = getRod(rod_id)
        if (props.isLure(rod_id))
            dropSpin(rod, rod.dropPoint.x, rod.dropPoint.y) else
            dropRod(rod, rod_id, rod.dropPoint.x, rod.dropPoint.y, swipe)
    }

    /**
     * Maps the selected rod to 1 or 2, and to 0 when none is selected.
     */
    fun selectedRod() = when(selectedRod) {
        rod1 -> 1
        rod2 -> 2
        else -> 0
    }

    /**
     * The feed icon shows its active image while a feed is set.
     */
    fun setPrikorm(isSet: Boolean) = binding.prikorm
            .setImageResource(if (isSet) R.drawable.loc_prikorm_active else R.drawable.loc_prikorm)

    /** Rod.checkFull takes a rod off this way when its tackle no longer fits. */
    fun removeRod(rod: Rod) = removeRod(rod.n.toInt())

    /**
     * Takes the rod number as a Byte and converts it to the Int form.
     */
    fun removeRod(n: Byte) = removeRod(n.toInt())

    fun removeRod(rod: Int) {
        // A pending delay thread is stopped and cleared first, so no late float animation starts;
        // then catchFish resets the rod.
        if (rod == 1) {
            if (DelayFloatAnim1 != null && DelayFloatAnim1!!.isAlive)
                DelayFloatAnim1!!.interrupt()
            DelayFloatAnim1 = null
        }
        if (rod == 2) {
            if (DelayFloatAnim2 != null && DelayFloatAnim2!!.isAlive)
                DelayFloatAnim2!!.interrupt()
            DelayFloatAnim2 = null
        }

        catchFish(rod, false, false)
    }

    /**
     * type defaults to the general log; addEvent appends to that log and clear deletes it.
     */
    class Events(private val type: Int = Logger.LogType.GENERAL) {
        fun addEvent(event: String) = write(event, type)
        fun clear() = deleteLog(type)
    }

    /** The echo sounder popup was closed. */
    override fun onDismiss() {
        pwEcho = null
    }

    companion object {
        fun setDepth(view: TextView, str: String?) {
            // A null string hides the label and leaves its old text in place.
            view.visibility = if (str == null) View.GONE else View.VISIBLE
            if (str != null) view.text = str
        }
    }
}
