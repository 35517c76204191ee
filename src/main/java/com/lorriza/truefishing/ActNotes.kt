/*
 * Edits the note of one row in the "fishes" table, chosen by the "fish_id" intent extra.
 * onPostCreate reads the note and shows it, or finishes when there is no id or no row. A click
 * writes the text back only if it changed, marks the result OK and closes.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.contentValuesOf
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.query

class ActNotes: BaseActivity(), View.OnClickListener {
	override final val landscape = true

	private var fish_id = 0
	private lateinit var text: TextView
	private var note = ""

	public override fun onPostCreate() {
		setContentView(R.layout.notes, 0)

		fish_id = intent.getIntExtra("fish_id", 0)
		text = findViewById(R.id.text)

		// An id of 0 counts as no fish, so the activity finishes without opening the database.
		val n = if (fish_id != 0)
			DBHelper(this).writableDatabase?.use { db -> db.query("fishes", arrayOf("note"), "id = ${fish_id}")
					?.use { c -> c.getString(0) } }
		else
			null

		if (n == null) {
			finish()
		}
		else {
			note = n
			text.text = note
		}
	}

	override fun onClick(v: View) {
		var s = text.text.toString()
		// Whitespace-only text is saved as an empty string, so "  " over an empty note causes no
		// write.
		if (s.isBlank()) s = ""

		if (note != s) {
			// If the database cannot be opened, the method returns without finishing, so the
			// user's text stays on screen.
			DBHelper(this).writableDatabase?.let{
				it.update("fishes", contentValuesOf("note" to s), "id = ${fish_id}", null)
				it.close()
				setResult(Activity.RESULT_OK)
			} ?: return
		}

		finish()
	}
}
