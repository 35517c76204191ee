/*
 * Pressing the dialog button starts CreateTourDialog for the given tour, passing the same activity
 * both as the dialog host and as the screen it finishes on success.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.DialogInterface

import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.models.OnlineTour

class CreateTourConfirmListener(private val act: Activity, private val tour: OnlineTour): DialogInterface.OnClickListener {

	override fun onClick(di: DialogInterface, i: Int) {
		CreateTourDialog(tour, act, act, R.string.please_wait, R.string.tour_online_create_msg).execute()
	}
}
