package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewStub
import android.view.WindowManager.LayoutParams
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.WoodButton
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.lang.ref.WeakReference
import java.util.Locale

abstract class BaseActivity : AppCompatActivity() {
	@JvmField
	val props = GameEngine

	/** Java classes that hold a screen read props through this; subclasses use the field. */
	fun getProps() = props

	protected var savedState = false
	private var lastOrientation = 0

	lateinit var launcher: ActivityResultLauncher<Intent>
	@JvmField var help_type = "main"
	@JvmField var help_index = -1
	var tablet = false
	/** Set when this screen asked for landscape. */
	var orientation_changed = false
	/** Stays true until onPostCreate has run. */
	private var first_run = true
	private var dialog: AlertDialog? = null
	private var dialogsBlocked = false
	/** False while a chat message is being sent (Messenger), so taps on the screen are ignored. */
	@JvmField var taps_enabled = true

	override fun dispatchTouchEvent(ev: android.view.MotionEvent): Boolean = taps_enabled && super.dispatchTouchEvent(ev)

	internal class OnHelpClickListener(act: BaseActivity) : View.OnClickListener {
		/**
		 * A weak reference keeps the listener from holding the activity; a click after it is
		 * collected does nothing.
		 */
		private val act = WeakReference(act)

		override fun onClick(v: View?) {
			val act = this.act.get() ?: return
			if (act.props.helpInDialog) {
				HelpDialog(act)
			} else {
				act.startActivity(Intent(act, ActHelp::class.java)
					.putExtra("type", act.help_type)
					.putExtra("selected", act.help_index))
			}
		}
	}

	fun addOnBackPressedCallback(runnable: Runnable) {
		onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() = runnable.run()
		})
	}

	fun setOnHelpClickListener() {
		val img: View = findViewById(R.id.help)
		img.visibility = View.VISIBLE
		img.setOnClickListener(OnHelpClickListener(this))
	}

	/**
	 * Matches the text size of button tid to button bid.
	 */
	fun setTextSize(tid: Int, bid: Int) = findViewById<WoodButton>(tid).setTextSize(findViewById<WoodButton>(bid))

	fun registerForActivityResult(callback: ActivityResultCallback<ActivityResult>) {
		launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback)
	}

	open fun setContentView(layout: Int, topic: Int) {
		setContentView(R.layout.activity)
		val light: View = findViewById(R.id.activity_rl)
		// Topic 0 hides the header area completely.
		if (topic == 0) {
			light.visibility = View.GONE
		} else {
			val top = findViewById<ImageView>(R.id.topic)
			top.visibility = View.VISIBLE
			top.setImageResource(topic)
			// The help button appears only on screens with a topic, never inside ActHelp, and only
			// if help_type or help_index was changed first.
			if (this !is ActHelp && (help_index != -1 || help_type != "main")) setOnHelpClickListener()
		}
		val content = findViewById<ViewStub>(R.id.content)
		content.layoutResource = layout
		content.inflate()
	}

	/**
	 * Applies App.lang to the JVM default and to this context before any resources are read.
	 */
	final override fun attachBaseContext(newBase: Context) {
		val loc = Locale(App.lang)
		Locale.setDefault(loc)
		val config = Configuration(newBase.resources.configuration)
		config.setLocale(loc)
		super.attachBaseContext(newBase.createConfigurationContext(config))
	}

	open val landscape: Boolean get() = tablet || props.landscape || intent.getBooleanExtra("landscape", false)

	/**
	 * False while a landscape request still waits for the rotation, so onPostCreate has not run.
	 */
	fun initialized() = !orientation_changed || !first_run

	/**
	 * Type 0 is the width and 1 the height of the whole display, system bars included; any other
	 * type gives 0.
	 */
	fun getScreenParameter(type: Int): Int {
		val size = Point()
		@Suppress("DEPRECATION")
		windowManager.defaultDisplay.getRealSize(size)
		return when (type) {
			0 -> size.x
			1 -> size.y
			else -> 0
		}
	}

	/** Shows the dialog and keeps it for isDialogOpened(). */
	fun showDialog(builder: AlertDialog.Builder) {
		dialog = builder.show()
	}

	fun isDialogOpened() = dialogsBlocked || dialog?.isShowing == true

	/** Runs block while no dialog may open, e.g. while a popup's list is read. */
	suspend fun <T> blockDialogs(block: suspend () -> T): T {
		dialogsBlocked = true
		try {
			return block()
		} finally {
			dialogsBlocked = false
		}
	}

	fun showMessage(@StringRes resId: Int) = HTML.showShortToast(this, getString(resId))

	/** A count in the grouping of GameEngine.FORMATTER, with the unit after it when there is one. */
	fun formatCount(count: Any, unit: String?): String =
		GameEngine.FORMATTER.format(count) + if (unit == null) "" else " $unit"

	fun saveGame() = props.saveData(this)

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Only a change of orientation reruns setup; other configuration changes do not.
		if (lastOrientation != newConfig.orientation) {
			first_run = false
			onPostConfigurationChanged()
		}
		lastOrientation = newConfig.orientation
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		savedState = savedInstanceState != null
		lastOrientation = resources.configuration.orientation
		tablet = resources.getBoolean(R.bool.is_tablet)
		val landscape = if (!this.landscape) SCREEN_ORIENTATION_PORTRAIT else SCREEN_ORIENTATION_LANDSCAPE
		orientation_changed = landscape == SCREEN_ORIENTATION_LANDSCAPE
		// If auto-rotate is on, the orientation is set before super.onCreate. Otherwise it is set
		// after. A landscape request then leaves onPostCreate to onPostConfigurationChanged when
		// the rotation arrives, unless the device is already in landscape.
		if (requestedOrientation == landscape) {
			super.onCreate(savedInstanceState)
			first_run = false
			onPostCreate()
		} else if (Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			requestedOrientation = landscape
			super.onCreate(savedInstanceState)
			first_run = false
			onPostCreate()
		} else {
			super.onCreate(savedInstanceState)
			requestedOrientation = landscape
			if (landscape == SCREEN_ORIENTATION_PORTRAIT || lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				first_run = false
				onPostCreate()
			}
		}
		if (props.screenOn) window.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON)
	}

	override fun onPause() {
		// Cleared only if this activity is still the current one, so an activity that already
		// resumed keeps its entry.
		if (this == props.currentAct) props.currentAct = null
		super.onPause()
	}

	abstract fun onPostCreate()

	open fun onPostConfigurationChanged() = onPostCreate()

	override fun onResume() {
		super.onResume()
		props.currentAct = this
		// Crash reports carry the activity class name as the user id.
		FirebaseCrashlytics.getInstance().setUserId(this::class.simpleName ?: "unknown")
	}
}
