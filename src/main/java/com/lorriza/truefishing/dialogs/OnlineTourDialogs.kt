package com.lorriza.truefishing.dialogs

import android.app.Activity

import com.lorriza.truefishing.BaseActivity

object OnlineTourDialogs {

	@JvmStatic
	fun showOnlineTourResults(activity: Activity?, end: Boolean) {
		// A null activity makes this a no-op. At tour end inside a location the results go into a
		// popup, otherwise into an alert with a loading spinner.
		if (activity == null)
			return

		LoadOnlineTourResultsDialog(activity as BaseActivity, end).show()
	}
}
