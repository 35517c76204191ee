/*
 * Main hub screen. After its layout is set, it settles the language and shows at most one intro
 * dialog. It then checks storage permission and asset files, holds a wake lock, starts a
 * 2.5-second clock timer, and begins the news, ad and login checks. Buttons open the other
 * screens, and results from the news, inventory, settings and permission screens come back through
 * onActivityResult by request code. exit(true) saves data, calls FishSale, then either offers an
 * inventory upload or runs a coroutine that syncs the account, writes an inventory backup and
 * finishes. saveJob and the exit flag are shared by that path and the inventory result, so only
 * one save runs at a time, while broadcasts update the clock text and stats.
 */
package com.lorriza.truefishing

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.forEach
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.auth.AuthTokenListener
import com.lorriza.truefishing.billing.BaseBilling
import com.lorriza.truefishing.billing.showPurchasesBlockedDialog
import com.lorriza.truefishing.dialogs.Dialogs
import com.lorriza.truefishing.dialogs.InventoryUploadDialog
import com.lorriza.truefishing.dialogs.LangSelectListener
import com.lorriza.truefishing.dialogs.OBBDownloadListener
import com.lorriza.truefishing.dialogs.OkClickListener
import com.lorriza.truefishing.dialogs.ShopLinkListener
import com.lorriza.truefishing.dialogs.SoundsDisableListener
import com.lorriza.truefishing.dialogs.SoundsDownloadListener
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.BackSounds
import com.lorriza.truefishing.util.ClientTimerTask
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Sounds
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.WebEngine
import com.lorriza.truefishing.inventory.InvBackup
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.yandex.mobile.ads.common.InitializationListener
import com.yandex.mobile.ads.common.MobileAds

import java.io.File
import java.util.Date
import java.util.Timer

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import m.i.n.i

/**
 * Serves as the listener for its own buttons (short and long clicks) and for the consent dialog.
 * It is also the Runnable that turns background sounds off.
 */
class ActMain : BroadcastActivity(), View.OnClickListener, View.OnLongClickListener, Runnable, DialogInterface.OnClickListener {
    lateinit var news: TextView
    lateinit var clock: TextView
    /**
     * Acquired in init with no timeout and released in exit.
     */
    var wl: PowerManager.WakeLock? = null
    var billing: BaseBilling? = null
    /**
     * Set by exit(true). A running save job reads it to decide whether to sync the account and
     * finish the activity.
     */
    var exit: Boolean = false
    /**
     * Non-null while a save coroutine runs, and the job clears it when done. Both save paths
     * return early while it is active.
     */
    var saveJob: Job? = null
    /**
     * Becomes true at the end of onPostCreate; stats refreshes check it because the views they
     * read do not exist before then.
     */
    var initialized = false

    /**
     * Views are looked up before any dialog or init runs, because init's news coroutine and
     * updateStats use them.
     */
    override fun onPostCreate() {
        setContentView(R.layout.main)
        clock = findViewById(R.id.main_clock)
        news = findViewById(R.id.main_news)
        news.setOnLongClickListener(this)
        findViewById<View>(R.id.main_buyfull).setOnLongClickListener(this)

        checkKeyInstalled()
        val sPref = getSharedPreferences("settings", 0)
        // "none" means no language is stored yet. The picker is shown and init is not called from
        // here; its OK button is ActMainClickListener case 0, which stores the choice.
        var lang = sPref.getString("lang", "none")
        if (lang == "none") {
            val app = App.INSTANCE
            val lang_ = app.lang
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.lang_title_choose)
            builder.setSingleChoiceItems(R.array.lang_items, 0, LangSelectListener(app))
            builder.setPositiveButton("OK", ActMainClickListener(lang_, app, sPref, this, 0))
            builder.setCancelable(false)
            builder.show()
        } else {
            // At most one intro dialog shows per launch: the Russian first-run tutorial offer,
            // otherwise the second-game promo once level is above 3. Each is gated by its own
            // preference flag.
            if (lang == "ru" && sPref.getBoolean("show_first_run", true)) {
                if (!isFinishing) {
                    val message = TextView(this)
                    message.text = getText(R.string.main_first_run)
                    message.movementMethod = LinkMovementMethod.getInstance()
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(R.string.app_name)
                    builder.setView(message)
                    builder.setPositiveButton(R.string.yes) { di: DialogInterface, which: Int ->
                        HTML.openURL(this, "https://www.youtube.com/watch?v=WapJnkIhOdw")
                    }
                    builder.setNegativeButton(R.string.no) { di: DialogInterface, which: Int ->
                        Dialogs.showDialog(this, R.string.app_name, getString(R.string.main_tutorial_decline), null)
                    }
                    builder.show()
                    // The flag is cleared as soon as the dialog shows, whatever the answer.
                    sPref.edit { putBoolean("show_first_run", false) }
                }
            } else if (props.level > 3 && sPref.getBoolean("show_tf2", true)) {
                // show_tf2 is cleared from either button, because the download listener calls this
                // same action after opening the store.
                val action = OkClickListener { sPref.edit { putBoolean("show_tf2", false) } }
                val builder = AlertDialog.Builder(this)
                builder.setIcon(R.drawable.tf2)
                builder.setTitle(getString(R.string.tf2_title))
                builder.setMessage(R.string.tf2_message)
                builder.setPositiveButton(R.string.download, ActMainClickListener(this, action))
                builder.setNegativeButton(R.string.no_thanks, action)
                builder.setCancelable(false)
                builder.show()
            }
            init()
        }

        // Back asks for confirmation and then leaves through exit(true), which saves.
        addOnBackPressedCallback {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.exit)
            builder.setMessage(R.string.main_exit_ask)
            builder.setPositiveButton(R.string.yes) { di: DialogInterface, which: Int ->
                exit(true)
            }
            builder.setNegativeButton(R.string.no, null)
            builder.show()
        }

        initialized = true
        updateStats()
    }

    /**
     * Continues startup once storage can be used. When the asset helper initializes, only
     * background sounds are left to settle: they are turned off when there is no sounds path,
     * loaded when the file exists, and otherwise offered for download or disabling. When it fails,
     * a dialog that cannot be cancelled reports the missing expansion file or storage, and Close
     * ends the process.
     */
    fun checkCache() {
        if (AssetsHelperImpl.getInstance().init()) {
            if (!props.backsounds) return
            val getSoundsFile = BackSounds.getSoundsFile(this)
            if (getSoundsFile == null) {
                run()
                return
            }
            if (getSoundsFile.exists()) {
                BackSounds.init(getSoundsFile)
                return
            }
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.main_sounds_missing)
            builder.setPositiveButton(R.string.download, SoundsDownloadListener(this, getSoundsFile, ::run))
            builder.setNegativeButton(R.string.main_disable_sounds, SoundsDisableListener(::run))
            builder.setCancelable(false)
            // If the dialog cannot be shown, background sounds are turned off instead of waiting
            // for an answer.
            try { builder.show() } catch (e: Exception) { run() }
            return
        }

        val obbDir = obbDir
        // A null obbDir means no storage: the dialog gets the error title and no download button.
        val obbMissing = if (obbDir == null) R.string.main_sd_not_mounted else R.string.obb_missing
        val builder = AlertDialog.Builder(this)
        builder.setTitle(if (obbDir == null) R.string.error else R.string.obb_missing_title)
        builder.setMessage(obbMissing)
        if (obbDir != null)
            builder.setPositiveButton(R.string.download, OBBDownloadListener(this, obbDir))
        builder.setNegativeButton(R.string.close) { di: DialogInterface, which: Int ->
            exit(false)
            // exit(false) only finishes the activity; System.exit then stops the whole process.
            System.exit(0)
        }
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * Passed as ::run to the sounds dialogs and also called directly, so every path that gives up
     * on background sounds sets the same flag.
     */
    override fun run() {
        props.backsounds = false
    }

    fun init() {
        // From Android Q on, the storage permission is not checked. Below that, a missing grant is
        // requested with code 10 and answered in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            checkCache()
        else
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 10)

        // An expired premium (negative left with a stored end) is reset to 0. Less than a day left
        // shows a toast: left = 5,400,000 ms is 0 whole days, and 90 minutes goes to getTime.
        val left = props.premium_before - System.currentTimeMillis()
        if (left < 0 && props.premium_before > 0) props.premium_before = 0
        if (left > 0 && left/(1000*60*60*24) < 1) {
            val time = Gameplay.getTime((left/(1000*60)).toInt(), this, false)
            HTML.showLongToast(this, getString(R.string.premium_left, time), false)
        }

        val wm = getSystemService(Context.POWER_SERVICE) as PowerManager?
        if (wm != null) {
            wl = wm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.lorriza.truefishing:ActMain")
            if (wl != null) try { wl!!.acquire() } catch (ignored: Throwable) {}
        }
        // Any earlier clock timer is cancelled first, so only one ClientTimerTask ticks: once
        // right away, then every 2500 ms.
        props.timer?.cancel()
        props.timer = Timer("Clock").apply { schedule(ClientTimerTask(), 0, 2500) }

        val authHelper = AuthHelper.getInstance()
        // Network-only work. The news button turns green when the server's latest news date is
        // newer than the last_news value stored by a long press. Without an account, ads start
        // unless a key is installed; with one, a login token is requested and handled by
        // AuthTokenListener.
        if (CommonUtils.canTryConnection(this)) {
            lifecycleScope.launch {
                val lastNewsDate = Auth.getLastNewsDate()
                if (lastNewsDate != 0.toLong() && !isFinishing
                        && lastNewsDate > getSharedPreferences("settings", 0)
                        .getLong("last_news", 0))
                    news.setTextColor(getColor(R.color.green))
            }
            if (authHelper.account == null) {
                if (!props.isKeyInstalled) initAds(true)
            } else {
                val options = Bundle()
                options.putString("action", "login")
                authHelper.am.getAuthToken(authHelper.account, "com.lorriza.truefishing.maintoken",
                        options, this, AuthTokenListener(authHelper, this), null)
            }
        }
    }

    class AdsInitializationListener @JvmOverloads constructor(
            val props: GameEngine = GameEngine
    ) : InitializationListener {
        override fun onInitializationCompleted() {
            props.adsInitialized = true
            props.adsInitializedListener?.onInitializationCompleted()
        }
    }

    fun initAds(checkEEA: Boolean) {
        // consent -1 means not asked yet. While the screen is shown, the region check runs first
        // and comes back here with checkEEA false. Otherwise ads start with consent only when it
        // is 1, so an unanswered -1 starts them without consent.
        if (checkEEA && props.consent == -1 && !isFinishing && window.decorView.isShown) {
            lifecycleScope.launch { checkEEA() }
            return
        }
        MobileAds.setUserConsent(props.consent == 1)
        MobileAds.initialize(applicationContext, AdsInitializationListener(props))
    }

    /** The consent dialog's answer (ConsentAcceptListener, ConsentDeclineListener): as onClick below. */
    fun initAppodeal(sp: SharedPreferences, consent: Boolean) {
        props.consent = if (consent) 1 else 0
        initAds(false)
    }

    /**
     * A true region answer asks for consent in a dialog whose buttons reach onClick(dialog,
     * which); false sets consent to 1 directly. If the activity is finishing or hidden after a
     * non-null answer, nothing happens and ads stay uninitialized.
     */
    private suspend fun checkEEA() {
        // null when the region could not be determined
        val consent: Boolean? = WebEngine.checkEEA()
        if (consent == null) initAds(false)
        else if (!isFinishing && window.decorView.isShown) {
            if (consent) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.main_consent_title)
                builder.setMessage(R.string.main_consent_text)
                builder.setPositiveButton(R.string.main_consent_agree, this)
                builder.setNegativeButton(R.string.main_consent_disagree, this)
                builder.setCancelable(false)
                builder.show()
            } else {
                props.consent = 1
                initAds(false)
            }
        }
    }

    fun checkKeyInstalled() {}

    /**
     * Shows a notice that cannot be cancelled; OK finishes the activity and ends the process. If
     * the dialog cannot be shown, the same shutdown runs at once.
     */
    fun restart(reason: String) {
        val rStrID = when (reason) {
            "restore" -> R.string.main_data_restored
            "lang" -> R.string.language
            else -> 0
        }
        val action = Runnable {
            exit(false)
            System.exit(0)
        }
        val message = getString(R.string.main_restart_needed)

        val builder = AlertDialog.Builder(this)
        builder.setTitle(rStrID)
        builder.setMessage(message)
        builder.setPositiveButton("OK", OkClickListener(action::run))
        builder.setCancelable(false)
        try {
            builder.show()
        } catch (ignored: Throwable) {
            action.run()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val sPref = props
        // Settings result on a phone: a cancelled result whose stored orientation differs from the
        // current one only applies that orientation and returns.
        if (requestCode == 3 && !tablet) {
            val orientation = if (sPref.landscape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            if (orientation != requestedOrientation && resultCode == Activity.RESULT_CANCELED) {
                requestedOrientation = orientation
                return
            }
        }

        // Request 5 reruns the key check on the billing activity whatever the result code.
        // Everything after this needs a result that was not cancelled.
        if (billing != null && requestCode == 5)
            (billing!!.act as ActMain).checkKeyInstalled()
        if (resultCode == Activity.RESULT_CANCELED) return

        when (requestCode) {
            // Back from the news screen, the news button goes back to its normal colour.
            1 -> news.setTextColor(getColor(R.color.time))
            2 -> {
                // Inventory result: data is saved every time. A backup job starts only when exp is
                // positive and no job is running. With exit false, that job only writes the backup
                // and clears saveJob.
                if (saveJob != null && saveJob!!.isActive) return
                sPref.saveData(this)
                if (sPref.exp > 0) saveJob = lifecycleScope.launch {
                    if (exit) {
                        val authHelper = AuthHelper.getInstance()
                        val account = if (authHelper.authed && CommonUtils.canTryConnection(this@ActMain))
                                authHelper.account else null
                        if (account != null) account.apply { Auth.syncImpl(this@ActMain, this, true) }
                    }
                    val path = InvBackup.PATH
                    // A null backup PATH passes null to InvBackup.save; otherwise the file is
                    // named from the current time through SDF.
                    InvBackup.save(if (path == null) null
                            else File(path, InvBackup.SDF.format(Date(System.currentTimeMillis()))))
                    if (exit) finish()
                    this@ActMain.saveJob = null
                }
            }
            // Settings may return an "action" extra, which becomes the restart reason.
            3 -> if (data != null) data.getStringExtra("action")?.let { restart(it) }
            // Back from the app details screen, the permission is checked again and requested
            // again if still missing.
            10 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                checkCache()
            else ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 10)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the storage request is handled, and an empty result array counts as denied.
        if (requestCode != 10) return
        val results = grantResults.firstOrNull()
        if (results == PackageManager.PERMISSION_GRANTED) checkCache()
        else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.error)
            builder.setMessage(R.string.access_error)
            // The app details page is opened with request code 10, which onActivityResult matches.
            builder.setPositiveButton(R.string.settings) { di: DialogInterface, which: Int ->
                startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.lorriza.truefishing")), 10)
            }
            builder.setNegativeButton(R.string.exit) { di: DialogInterface, which: Int ->
                exit(false)
            }
            builder.setCancelable(false)
            builder.show()
        }
    }

    /**
     * The wake lock, clock timer and tour are stopped in both modes before anything else. With
     * save, data is saved and FishSale runs before the exit flag is set. The toast reports the
     * earned money and, when positive, the second count from saleFish.
     */
    fun exit(save: Boolean) {
        wl?.apply {
            if (isHeld) release()
        }
        props.timer?.cancel()
        props.interruptTour()

        if (!save) {
            finish()
            return
        }
        val props = props
        props.saveData(this)

        val fishes = FishSale.saleFish(this, FishSale.getFishes(this))
        val earned = fishes.first
        val fish_num = fishes.second
        val textToast = getString(R.string.main_data_saving_toast)
        // Nothing earned and a zero count shows only the saving notice.
        if (earned == 0 && fish_num == 0) HTML.showLongToast(this, textToast, false)
        else {
            val sb = StringBuilder(getString(R.string.fish_sale_toast, GameEngine.FORMATTER.format(earned)))
            if (fish_num > 0) sb.append("\n").append(getString(R.string.main_bait_toast, fish_num))
            HTML.showLongToast(this, "$sb\n$textToast", false, true)
        }

        exit = true
        // With zero exp, the activity finishes at once, with no sync and no backup.
        if (props.exp == 0) {
            finish()
            return
        }
        // A save job that is already running will now see exit as true and finish the activity
        // itself.
        if (saveJob != null && saveJob!!.isActive) return

        // The inventory is uploaded when the last upload is older than a week
        if (AuthHelper.isConnected(this)) {
            val time = System.currentTimeMillis()
            val lastTime = getSharedPreferences("settings", 0)
                    .getLong("upload_time", time - 1000L*60*60*24*7 - 1)
            // With no stored upload_time, the default sits 1 ms past the week (604,800,000 ms), so
            // the first connected exit takes the upload path.
            if (lastTime < time - 1000L*60*60*24*7) {
                // The upload dialog path returns without starting the save job here.
                InventoryUploadDialog(this, lastTime).execute()
                return
            }
        }

        // Every cell of every table_layout row stops taking clicks while the save runs; each row
        // is cast to ViewGroup.
        findViewById<ViewGroup>(R.id.table_layout)?.forEach { rowV ->
            (rowV as ViewGroup).forEach { v -> v.isClickable = false }
        }
        // The sync runs only for an authorized account with a usable connection. The backup is
        // then written, the activity finishes because exit is true, and saveJob is cleared.
        saveJob = lifecycleScope.launch {
            if (exit) {
                val authHelper = AuthHelper.getInstance()
                val account = if (authHelper.authed && CommonUtils.canTryConnection(this@ActMain))
                        authHelper.account else null
                if (account != null) account.apply { Auth.syncImpl(this@ActMain, this, true) }
            }
            val path = InvBackup.PATH
            InvBackup.save(if (path == null) null
                    else File(path, InvBackup.SDF.format(Date(System.currentTimeMillis()))))
            if (exit) finish()
            this@ActMain.saveJob = null
        }
    }

    /**
     * The two registered actions are the ones handled in onReceive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        i.onCreate(this)
        super.onCreate(savedInstanceState)
        addActions("com.lorriza.truefishing.action.TIME_CHANGED", "com.lorriza.truefishing.action.SYNC_UPDATED")
        // Each time the screen reaches STARTED the stats are redrawn, but only after onPostCreate
        // has run.
        lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) {
            if (initialized) updateStats()
        } }
    }

    /**
     * Screens opened for a result use request codes 1 (news), 2 (inventory) and 3 (settings),
     * matched in onActivityResult.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.main_r_plus -> startActivity(Intent(this, ActShop::class.java).putExtra("money", true))
            R.id.main_news -> startActivityForResult(Intent(this, ActNews::class.java), 1)
            R.id.main_shop -> startActivity(Intent(this, ActShop::class.java))
            R.id.main_inventory -> startActivityForResult(Intent(this, ActInventory::class.java), 2)
            R.id.main_chooseloc -> startActivity(Intent(this, ActChooseLocation::class.java))
            R.id.main_fish_sale -> startActivity(Intent(this, ActFishSale::class.java))
            R.id.main_quest -> startActivity(Intent(this, ActQuests::class.java))
            R.id.main_tours -> startActivity(Intent(this, ActTours::class.java))
            R.id.main_stat -> startActivity(Intent(this, ActStat::class.java))
            R.id.main_buyfull -> {
                // With a key installed, the premium screen opens. Without one, the purchase offer
                // shows only when App's availability check passes; otherwise the blocked-purchases
                // dialog shows.
                if (props.isKeyInstalled)
                    startActivity(Intent(this, ActPremium::class.java))
                else {
                    val main = this
                    if (App.isRobokassaAvailable()) {
                        val builder = AlertDialog.Builder(main)
                        builder.setTitle(R.string.main_buy_full)
                        builder.setMessage(R.string.main_buy_full_server_shop)
                        builder.setPositiveButton(R.string.server_shop, ShopLinkListener(main, 0))
                        builder.setNegativeButton(android.R.string.cancel, null)
                        builder.show()
                    } else showPurchasesBlockedDialog(main)
                }
            }
            R.id.main_clans -> {
                // Clans need a connection and then a finished sync, so a tap before sync does
                // nothing. Which screen opens depends on whether props.clan is set.
                if (!AuthHelper.isConnected(this))
                    return HTML.showShortToast(this, getString(R.string.auth_unauthorized_toast), false)
                if (props.synced)
                    startActivity(Intent(this, if (props.clan == null) ActClans::class.java else ActClan::class.java))
            }
            R.id.main_settings -> startActivityForResult(Intent(this, ActSettings::class.java), 3)
            R.id.main_help -> startActivity(Intent(this, ActHelp::class.java))
            R.id.main_exit -> exit(true)
        }
    }

    /**
     * Always returns true, so a long press is consumed and never becomes a short click.
     */
    override fun onLongClick(v: View): Boolean {
        when (v.id) {
            R.id.main_buyfull -> {
                val str: String
                val isPremium = props.isPremium()
                if (isPremium) {
                    // The end date is passed twice, for two format slots in premium_current,
                    // followed by the remaining minutes.
                    val premiumAfter = Date(props.premium_before)
                    val timeLeft = props.premium_before - System.currentTimeMillis()
                    val time = Gameplay.getTime((timeLeft/(1000*60)).toInt(), this, false)
                    str = getString(R.string.premium_current, premiumAfter, premiumAfter, time)
                } else str = getString(R.string.premium_base)
                HTML.showLongToast(this, str, false, isPremium)
            }
            R.id.main_news -> {
                // Stores now as last_news, which init compares with the server's news date.
                getSharedPreferences("settings", 0).edit { putLong("last_news", System.currentTimeMillis()) }
                news.setTextColor(getColor(R.color.time))
                HTML.showShortToast(this, getString(R.string.main_news_read), false)
            }
        }
        return true
    }

    /**
     * Positive sets consent to 1. Any other button first shows a notice that ads still appear;
     * consent 0 and the ad start run on its OK, or at once if the notice cannot be shown.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                props.consent = 1
                initAds(false)
            }
            else -> {
                val action = Runnable {
                    props.consent = 0
                    initAds(false)
                }
                val message = getString(R.string.main_consent_still_see_ads)

                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.main_consent_title)
                builder.setMessage(message)
                builder.setPositiveButton("OK", OkClickListener(action::run))
                builder.setCancelable(false)
                try {
                    builder.show()
                } catch (ignored: Throwable) {
                    action.run()
                }
            }
        }
    }

    /**
     * Releases both sound players and the sounds source, resets the background state, and closes
     * the assets helper. RuntimeExceptions from close propagate, while checked ones are dropped.
     * The static fields are nulled so nothing keeps the closed objects.
     */
    override fun onDestroy() {
        Sounds.player?.release()
        Sounds.player = null
        BackSounds.player?.release()
        BackSounds.player = null
        BackSounds.sounds?.close()
        BackSounds.sounds = null
        BackSounds.state = 0
        AssetsHelperImpl.INSTANCE?.let {
            try {
                it.close()
            } catch (e: RuntimeException) {
                throw e
            } catch (ignored: Exception) {}
        }
        AssetsHelperImpl.INSTANCE = null
        billing = null
        super.onDestroy()
    }

    /**
     * Handles the two actions registered in onCreate; the clock text comes from the broadcast's
     * "time" extra.
     */
    override fun onReceive(intent: Intent) {
        when(intent.action) {
            "com.lorriza.truefishing.action.TIME_CHANGED" -> clock.text = intent.getStringExtra("time")
            "com.lorriza.truefishing.action.SYNC_UPDATED" -> updateStats()
        }
    }

    /**
     * Balance and level are read from props on each call, and the views are looked up each time.
     */
    fun updateStats() {
        findViewById<TextView>(R.id.balance).text = getString(R.string.r, GameEngine.FORMATTER.format(props.balance))
        findViewById<TextView>(R.id.main_level).text = getString(R.string.main_level, props.level)
    }

    /** AuthHelper.enableKey refreshes the hub through this. */
    fun updateMoneyView() = updateStats()

}
