/*
 * Runs the settings screen, using the shared props object as both its source and its target.
 * onPostCreate binds SettingsBinding to props, fills the spinners from the stored values and wires
 * the listeners. onBackPressedImpl copies the widget state back into props, saves it through
 * Settings and finishes. The activity itself handles clicks, checkbox changes, dialog buttons and,
 * as the Runnable, switching background sounds off. Turning sounds on runs checkPermissions, then
 * possibly a permission request with code 10, then initBackSounds, and falls back to run() when
 * permission is refused, the sounds file is unavailable or the user declines the download.
 */
package com.lorriza.truefishing

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData

import com.lorriza.truefishing.auth.ActProfile
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.databinding.SettingsBinding
import com.lorriza.truefishing.dialogs.BackupDialogs
import com.lorriza.truefishing.dialogs.ResetQuestsDialog
import com.lorriza.truefishing.dialogs.SyncDialog
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.BackSounds
import com.lorriza.truefishing.util.Sounds
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.widget.WoodButton
import com.lorriza.truefishing.widget.adapters.SpinnerAdapter
import com.google.firebase.crashlytics.internal.common.CommonUtils

class ActSettings : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener, Runnable {
    /**
     * Set in onPostCreate and nullable, so onBackPressedImpl finishes without saving when it is
     * null, and run() reaches it only through safe calls.
     */
    var binding: SettingsBinding? = null
    /**
     * The float type last reloaded by a tap on this screen; it stays null until the first reload,
     * so onClick compares against props.float_type until then.
     */
    private var loadedFloat: String? = null

    override fun onPostCreate() {
        help_index = 10
        setContentView(R.layout.settings, R.drawable.settings_topic)

        // The layout gets this LiveData, and the observer registered below writes each change
        // straight into props.chatEnabled, so unlike the other settings it does not wait for the
        // back press.
        val chat = MutableLiveData(props.chatEnabled)
        // Binds the existing view tree, so the setContentView call above must run first and the
        // layout must contain the id sv.
        binding = DataBindingUtil.bind(findViewById(R.id.sv))
        binding!!.props = props
        binding!!.chatEnabled = chat
        binding!!.authed = AuthHelper.isConnected(this)
        binding!!.backsounds.setOnCheckedChangeListener(this)
        binding!!.floatOld.setOnClickListener(this)
        binding!!.floatNew.setOnClickListener(this)
        binding!!.floatSignal.setOnClickListener(this)
        binding!!.floatBell.setOnClickListener(this)

        binding!!.cfDialog.adapter = SpinnerAdapter(this, R.array.cf_dialog, R.array.loc_dialog_types, false)
        binding!!.botFishes.adapter = SpinnerAdapter(this, R.array.bot_fishes, R.array.loc_botfishes_types, false)
        props.run {
            // indexOf returns -1 when the stored value is not among the adapter values; position 0
            // is then selected, and on exit that first value replaces the stored one.
            val dialogIndex = (binding!!.cfDialog.adapter as SpinnerAdapter).values.indexOf(dialogtype)
            binding!!.cfDialog.setSelection(if (dialogIndex != -1) dialogIndex else 0)
            val botFishesIndex = (binding!!.botFishes.adapter as SpinnerAdapter).values.indexOf(botfishestype)
            binding!!.botFishes.setSelection(if (botFishesIndex != -1) botFishesIndex else 0)
        }
        binding!!.onlineNick.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        with (binding!!) {
            // Only while logged out does the login button take its text size from the register
            // button.
            if (!mAuthed)
                (login as WoodButton).setTextSize(register as WoodButton)
            if (landscape && App.INSTANCE.lang == "ru") {
                // If backup has already been measured, its text size is copied at once. Otherwise
                // the listener copies it after each layout change of backup, so sync, resetWeather
                // and wipe end up matching it.
                if (backup.isLaidOut && !backup.isLayoutRequested) {
                    val size = backup.textSize
                    sync.textSize = size
                    resetWeather.textSize = size
                    wipe.textSize = size
                }
                else backup.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    val size = backup.textSize
                    sync.textSize = size
                    resetWeather.textSize = size
                    wipe.textSize = size
                }
            }
        }
        // Bound to this activity's lifecycle, so updates stop once it is destroyed.
        chat.observe(this) {
            props.chatEnabled = it
            binding!!.instantChat.isEnabled = it
        }

        val version: String
        if (!props.isKeyInstalled) {
            version = "1.19.2.917"
            // isChecked is set before the listener is attached, so restoring a declined consent
            // does not open the notice dialog from onCheckedChanged.
            with (binding!!.consent) {
                visibility = View.VISIBLE
                isChecked = props.consent == CONSENT_OK
                setOnCheckedChangeListener(this@ActSettings)
            }
        } else version = "1.19.2.917 ${getString(R.string.version_full)}"

        binding!!.version = version
        // Back presses save through onBackPressedImpl instead of simply closing the screen.
        addOnBackPressedCallback { onBackPressedImpl() }
    }

    /**
     * Saves every widget into props. For each radio pair the later check wins, and when neither
     * button is checked the stored value is kept.
     */
    fun onBackPressedImpl() {
        val binding = binding
        if (binding == null) finish() else {
            with (props) {
                // An empty nick is replaced with the default player name before saving.
                if (nick.isEmpty()) nick = getString(R.string.player_settings)

                backsounds = binding.backsounds.isChecked
                dialogtype = with (binding.cfDialog) {
                    (adapter as SpinnerAdapter).values[selectedItemPosition]
                }
                botfishestype = with (binding.botFishes) {
                    (adapter as SpinnerAdapter).values[selectedItemPosition]
                }
                if (binding.redropLeft.isChecked)
                    redropside = "left"
                if (binding.redropRight.isChecked)
                    redropside = "right"
                if (binding.floatOld.isChecked)
                    float_type = "old"
                if (binding.floatNew.isChecked)
                    float_type = "new"
                if (binding.floatSignal.isChecked)
                    float_sound = "signal"
                if (binding.floatBell.isChecked)
                    float_sound = "bell"

                if (binding.invsortAbc.isChecked)
                    invsort = "abc"
                if (binding.invsort123.isChecked)
                    invsort = "123"

                // Only the two companion values are ever written, so an unchecked box always
                // stores CONSENT_NOT_RESPONDED.
                consent = if (binding.consent.isChecked) CONSENT_OK else CONSENT_NOT_RESPONDED
            }
            // Persists props after all of the assignments above and before the activity closes.
            Settings.save(this)
            finish()
        }
    }

    /**
     * Below Android Q, the write-storage permission is needed first. With first true it is
     * requested under code 10; with first false, when called from onActivityResult, a missing
     * permission simply unchecks the box. On Q and above, or once the permission is granted, the
     * code goes straight to initBackSounds.
     */
    private fun checkPermissions(first: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (first)
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 10)
            else
                run()
        } else initBackSounds()
    }

    private fun initBackSounds() {
        val file = BackSounds.getSoundsFile(this)
        // A null file unchecks the box, and an existing file starts the sounds. Otherwise a dialog
        // that cannot be cancelled asks the user to download the file or disable the sounds.
        if (file == null) run() else if (file.exists())
            BackSounds.init(file)
        else
            AlertDialog.Builder(this).run {
                setMessage(R.string.main_sounds_missing)
                setPositiveButton(R.string.download) { _, _ ->
                    BackSounds.download(this@ActSettings, file)
                }
                // Here run() is the activity's Runnable, because AlertDialog.Builder has no run
                // method of its own, so this unchecks backsounds.
                setNegativeButton(R.string.main_disable_sounds) { _, _ -> run() }
                setCancelable(false)
                try {
                    show()
                } catch (e: Exception) {
                    // If the dialog cannot be shown, the box is unchecked so the switch does not
                    // claim sounds are on.
                    run()
                }
            }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Code 0 comes from onNickClick. When the profile reports a deleted account, the
                // user is logged out here, and onLogoutClick(null) then only resets the authed
                // flag without logging out a second time.
                0 -> if (data?.getBooleanExtra("deleted", false) == true) {
                    AuthHelper.getInstance().logout(this, false)
                    onLogoutClick(null)
                }
                10 -> checkPermissions(false)
            }
        }
    }

    override fun run() {
        // Unchecking fires onCheckedChanged with false, which does nothing for backsounds, so no
        // loop occurs.
        binding?.backsounds?.isChecked = false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 10) {
            // firstOrNull treats an empty result array, as from an interrupted request, as a
            // denial.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
                initBackSounds()
            else
                run()
        }
    }

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (button.id) {
            R.id.backsounds -> if (isChecked)
                checkPermissions(true)
            // Clearing consent only shows a notice; the new value is stored by onBackPressedImpl.
            R.id.consent -> if (!isChecked) {
                val msg = getString(R.string.main_consent_still_see_ads)
                AlertDialog.Builder(this)
                    .setTitle(R.string.main_consent_title)
                    .setMessage(msg)
                    .setPositiveButton("OK", null)
                    .setCancelable(false)
                    .run {
                        try {
                            show()
                        } catch (ignored: Throwable) {}
                    }
            }
        }
    }

    override fun onClick(v: View) {
        with (props) {
            when (v.id) {
                // Compared with the type last loaded here, or the saved type before any tap, so
                // pressing the loaded type again does not reload.
                R.id.float_old -> if ((loadedFloat ?: float_type) != "old") {
                    AssetsHelperImpl.getInstance().reloadFloat("old")
                    loadedFloat = "old"
                }
                R.id.float_new -> if ((loadedFloat ?: float_type) != "new") {
                    AssetsHelperImpl.getInstance().reloadFloat("new")
                    loadedFloat = "new"
                }
                // The sound options only preview their sound; the choice itself is stored on back
                // press.
                R.id.float_signal ->
                    Sounds.playFile(Sounds.SND_SIGNAL, false)
                R.id.float_bell ->
                    Sounds.playFile(Sounds.SND_RING, false)
            }
        }
    }

    /**
     * Answers both the wipe list, where item is an index, and the confirmation dialog, where
     * BUTTON_POSITIVE is -1 and so never clashes with an index. Index 0 asks to wipe all data, and
     * any other index asks to reset quests.
     */
    override fun onClick(di: DialogInterface?, item: Int) {
        if (item == DialogInterface.BUTTON_POSITIVE) {
            GameEngine.wipeData()
            showShortToast(getString(R.string.main_data_wiped))
            // finish() here bypasses onBackPressedImpl, so Settings.save is not called after the
            // wipe.
            finish()
        } else AlertDialog.Builder(this).run {
            if (item == 0) {
                setTitle(R.string.wipe)
                setMessage(R.string.wipe_data_ask)
                setPositiveButton(R.string.yes, this@ActSettings)
            } else {
                setTitle(R.string.wipe_quests)
                setMessage(R.string.wipe_quests_ask)
                setPositiveButton(R.string.yes) { _, _ ->
                    ResetQuestsDialog(this@ActSettings, R.string.wipe_quests, R.string.please_wait, 0).execute()
                }
            }
            setNeutralButton(android.R.string.cancel, null)
            show()
        }
    }

    @Suppress("unused_parameter")
    fun onResetWeatherClick(view: View?) {
        // The reset is refused while tourID is not -1, or while an online or clan tournament is
        // active, or while a clan quest is active and accepted. For example, tourID 5 shows the
        // blocked message. Otherwise the weather is reset inside the getString argument, before
        // the dialog appears.
        val msg = getString(if ((props.tourID != -1 || props.onlineTour.isActive || props.clanTour.isActive || props.clanQuest.run { isActive && accepted }))
                R.string.reset_weather_blocked
            else {
                WeatherController.resetWeather()
                R.string.reset_weather_msg
            })

        AlertDialog.Builder(this)
            .setTitle(R.string.reset_weather)
            .setMessage(msg)
            .setPositiveButton("OK", null)
            .setCancelable(false)
            .run {
                try {
                    show()
                } catch (ignored: Throwable) {}
            }
    }

    fun onLangSelect(view: View?) {
        val app = App.INSTANCE
        // Tapping the language already in use returns early, so nothing is saved or reloaded. Any
        // other view id falls through and re-saves the current language.
        when (view!!.id) {
            R.id.lang_en -> {
                if (app.lang == "en") return
                app.lang = "en"
            }
            R.id.lang_ru -> {
                if (app.lang == "ru") return
                app.lang = "ru"
            }
        }

        // The choice goes into the settings preferences before setLang applies it and the dialog
        // in mode 3 runs.
        getSharedPreferences("settings", MODE_PRIVATE).edit {
            putString("lang", app.lang)
        }
        app.setLang()
        ResetQuestsDialog(this, R.string.lang_title, R.string.lang_inv, 3).execute()
    }

    @Suppress("unused_parameter")
    fun onLoginClick(view: View?) {
        // Identical to onRegisterClick apart from the action string, which is passed both in the
        // options bundle and to onAccountAdded. Nothing happens unless canTryConnection returns
        // true.
        if (CommonUtils.canTryConnection(this)) AuthHelper.getInstance().run {
            val options = Bundle()
            options.putString("action", "login")
            am.addAccount("com.lorriza.truefishing", "com.lorriza.truefishing.maintoken", null, options,
                this@ActSettings, { future -> onAccountAdded(this@ActSettings, future, "login") }, null)
        }
    }

    @Suppress("unused_parameter")
    fun onRegisterClick(view: View?) {
        if (CommonUtils.canTryConnection(this)) AuthHelper.getInstance().run {
            val options = Bundle()
            options.putString("action", "register")
            am.addAccount("com.lorriza.truefishing", "com.lorriza.truefishing.maintoken", null, options,
                this@ActSettings, { future -> onAccountAdded(this@ActSettings, future, "register") }, null)
        }
    }

    fun onLogoutClick(view: View?) {
        // A null view means onActivityResult has already logged out, so only the bound authed flag
        // changes.
        if (view != null) AuthHelper.getInstance().logout(this, true)
        binding!!.authed = false
    }

    @Suppress("unused_parameter")
    fun onSyncClick(view: View?) {
        val email = AuthHelper.getEmail()
        // Syncing needs the signed-in email; without one, only a toast is shown.
        if (email == null) showLongToast(getString(R.string.auth_unauthorized_toast))
        else SyncDialog(this, email).execute()
    }

    @Suppress("unused_parameter")
    fun onNickClick(view: View?) {
        val intent = Intent(this, ActProfile::class.java)
        intent.putExtra("account", AuthHelper.getInstance().account)
        intent.putExtra("nick", props.online_nick)
        // The result arrives in onActivityResult as request code 0.
        startActivityForResult(intent, 0)
    }

    @Suppress("unused_parameter")
    fun onBackupClick(view: View?) {
        AlertDialog.Builder(this).run {
            setTitle(R.string.data)
            setMessage(R.string.backup_title)
            setPositiveButton(R.string.save) { _, _ ->
                ResetQuestsDialog(this@ActSettings, R.string.please_wait, R.string.save_progress, 2).execute()
            }
            setNegativeButton(R.string.restore) { _, _ -> BackupDialogs.showRestoreDialog(this@ActSettings, true, true) }
            setNeutralButton(android.R.string.cancel, null)
            show()
        }
    }

    @Suppress("unused_parameter")
    fun onWipeClick(view: View?) {
        // List taps go to onClick(DialogInterface, Int), which opens the matching confirmation.
        AlertDialog.Builder(this)
            .setTitle(R.string.wipe)
            .setItems(R.array.wipe_items, this)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * These are the only values this screen writes to props.consent, and CONSENT_OK alone marks
     * the consent box as checked.
     */
    private companion object {
        const val CONSENT_NOT_RESPONDED = 0
        const val CONSENT_OK = 1
    }
}
