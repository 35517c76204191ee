package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.support.v4.media.MediaDescriptionCompatApi21
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.TourResultsPopupWindow

object OnlineTourDialogs {

	@JvmStatic
	fun showOnlineTourResults(activity: Activity?, end: Boolean) {
		// A null activity makes this a no-op.
		if (activity == null)
			return

		val d = LoadTourResultsDialog(activity, end)

		// At tour end inside a location the results go into a popup without the share button;
		// otherwise an alert with a loading spinner is shown, and d handles its OK button.
		if (d.end && d.act is ActLocation) {
			d.pw = TourResultsPopupWindow(d.act as ActLocation).apply {
				setOnDismissListener(d)
			}
			d.view = d.pw!!.contentView
			d.view!!.findViewById<ImageView>(R.id.share).apply {
				visibility = View.GONE
			}
		} else {
			d.view = View.inflate(d.act, R.layout.tour_end, null).apply {
				findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
			}

			AlertDialog.Builder(d.act).setView(d.view).apply {
				if (d.end) {
					setTitle(d.act.getString(R.string.tour_end))
				}
			}.setPositiveButton("OK", d).show()
		}

		// Both layouts start with the text view hidden.
		d.t = d.view!!.findViewById<TextView>(R.id.text).apply {
			visibility = View.GONE
		}

		// Tour state is ended locally before the results are loaded.
		if (d.end) {
			MediaDescriptionCompatApi21.Builder.deleteLog(1)
			d.props.endTour()

			if (d.act is ActLocation) {
				with(d.act as ActLocation) {
					tTourTime.visibility = View.INVISIBLE
					imgOnlineTours.visibility = View.VISIBLE
				}
			}
		}

		// The task is kept on d, which also receives the popup's dismiss and the alert's OK.
		d.loadAsyncTask = d.LoadTourResultsAsyncTask().apply {
			execute()
		}
	}
}
