/*
 * A popup that opens on construction and, from its share button, lets the user pick an action from
 * a list. Item 2 sends the subclass's share text to chat. Any other item saves a JPEG snapshot of
 * the popup, and item 1 also opens a share chooser with that image. Saving goes through MediaStore
 * on API 29+, and through an app-private file plus a gallery copy otherwise or when the insert
 * fails.
 */
package com.lorriza.truefishing.widget

import android.app.AlertDialog.Builder
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.dialogs.LogDialogs
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.util.HTML
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class BaseSharePopupWindow @JvmOverloads constructor(@JvmField protected val act: BaseActivity, id: Int, width: Int, height: Int,
		anchorId: Int = if (act is ActLocation) R.id.rl else R.id.activity_layout) : PopupWindow(act.layoutInflater.inflate(id, null), width, height, true), View.OnClickListener, DialogInterface.OnClickListener {
	/**
	 * Array resource for the action list; it is read on each share-button click, so a subclass can
	 * change it after construction.
	 */
	var actions = R.array.share_actions
	@JvmField protected val title = contentView.findViewById<TextView>(R.id.title)

	@StringRes protected abstract fun getShareTitleResourceID(): Int
	protected abstract fun getShareText(which: Int): String

	init {
		contentView.findViewById<View>(R.id.share).setOnClickListener { Builder(act).setItems(actions, this).show() }
		// The popup opens as soon as it is constructed. By default ActLocation uses R.id.rl as the
		// anchor; other activities use R.id.activity_layout.
		showAtLocation(act.findViewById<View>(anchorId), Gravity.CENTER, 0, 0)
	}

	override fun onClick(v: View) = dismiss()

	final override fun onClick(di: DialogInterface, which: Int) {
		if (which == 2) {
			LogDialogs.sendChatMessage(act, getShareText(which), true)
			return
		}
		var uri: Uri? = null
		// No snapshot is taken unless external storage is mounted. A popup not yet laid out also
		// yields no bitmap, which leaves uri null and skips both the toast and the share.
		val b = if (Environment.getExternalStorageState(InvBackup.PATH) == Environment.MEDIA_MOUNTED) {
			try {
				getBitmap()
			} catch (e: IllegalStateException) { null /* not laid out */ }
		} else null
		if (b != null) {
			val date = Date()
			val name = FORMATTER.format(date)

			if (Build.VERSION.SDK_INT >= 29) {
				val values = ContentValues().apply {
					put(MediaStore.Images.Media.DISPLAY_NAME, name)
					put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
					put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
					// The entry stays hidden as pending until the bytes are written.
					put(MediaStore.Images.Media.IS_PENDING, 1)
				}
				val resolver = act.contentResolver
				uri = try {
					resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
				} catch (e: IllegalArgumentException) {
					saveScreenshotFallback(name, b)
				}
				// A fallback uri belongs to the FileProvider, not MediaStore, and its file is
				// already written, so this write step runs only after a MediaStore insert.
				if (uri != null && uri.authority == MediaStore.AUTHORITY) {
					val success = try {
						resolver.openOutputStream(uri)?.use {
							b.compress(Bitmap.CompressFormat.JPEG, 100, it)
						} != null
					} catch (e: IOException) { false }
					// Pending is cleared only after the write; a failed write deletes the entry
					// and nulls uri so no toast or share follows.
					if (success) {
						values.clear()
						values.put(MediaStore.Images.Media.IS_PENDING, 0)
						resolver.update(uri, values, null, null)
					} else {
						resolver.delete(uri, null, null)
						uri = null
					}
				}
			} else {
				uri = saveScreenshotFallback(name, b)
			}

			if (uri != null)
				HTML.showLongToast(act, act.getString(R.string.screenshot_saved, name))
		}

		if (which == 1 && uri != null) {
			try {
				showShareDialog(uri)
			} catch (e: IllegalArgumentException) {}
		}
	}

	private fun getBitmap(): Bitmap {
		val view = contentView
		if (!view.isLaidOut)
			throw IllegalStateException("View needs to be laid out before calling drawToBitmap()")
		val (width, height) = Point(view.width, view.height)
		val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		// Shifting by the scroll offset draws the content as it is currently scrolled.
		canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
		view.draw(canvas)
		return bitmap
	}

	private fun saveScreenshotFallback(name: String, b: Bitmap): Uri? {
		// The file lives in the app-specific Pictures folder under the generated name.
		val dir = File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
		val uri = try {
			// Throws when the path is not covered by the provider's configured paths. Every
			// failure in this method returns null, so the caller shows no toast and shares
			// nothing.
			FileProvider.getUriForFile(act, "com.lorriza.truefishing.fileprovider", dir)
		} catch (e: IllegalArgumentException) {
			return null
		}
		try {
			dir.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 100, it) }
		} catch (e: IOException) {
			return null
		}
		try {
			// Also copies the image into the shared gallery; if this copy fails the uri is
			// discarded even though the private file was written.
			MediaStore.Images.Media.insertImage(act.contentResolver, dir.path, name, name)
		} catch(e: Throwable) {
			return null
		}
		return uri
	}

	private fun showShareDialog(uri: Uri) {
		val intent = ShareCompat.IntentBuilder(act)
			.setText(getShareText(1))
			.setStream(uri)
			.setType("image/jpeg")
			.setChooserTitle(getShareTitleResourceID())
		try {
			intent.startChooser()
		} catch (e: ActivityNotFoundException) {/* ignore */}
	}

	companion object {
		/**
		 * Names have minute resolution, with the app prefix and the .jpg suffix as literal text.
		 */
		@JvmField val FORMATTER = SimpleDateFormat("'TrueFishing_'dd-MM-yy_HH-mm'.jpg'", Locale.US)
	}
}
