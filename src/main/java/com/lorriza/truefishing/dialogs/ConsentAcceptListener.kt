/*
 * Handles the accept button of the consent dialog by starting ad setup on ActMain through
 * initAppodeal, with consent set to true.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.content.SharedPreferences

import com.lorriza.truefishing.ActMain

internal class ConsentAcceptListener(private val act: ActMain, private val sp: SharedPreferences) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) = act.initAppodeal(sp, true)
}
