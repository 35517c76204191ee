/*
 * Sends the chosen list entry to a yes/no confirmation. Entry 0 asks to wipe all data, and entry 1
 * asks to wipe quests.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R

internal class WipeListener(private val act: BaseActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Any other index does nothing. The No buttons have no listener, so they only close the
        // confirmation.
        if (which == 0) {
            AlertDialog.Builder(act).apply {
                setTitle(R.string.wipe)
                setMessage(R.string.wipe_data_ask)
                setPositiveButton(R.string.yes, WipeDataListener(act))
                setNegativeButton(R.string.no, null)
            }.show()
        }
        if (which == 1) {
            AlertDialog.Builder(act).apply {
                setTitle(R.string.wipe_quests)
                setMessage(R.string.wipe_quests_ask)
                setPositiveButton(R.string.yes, WipeQuestsListener(act))
                setNegativeButton(R.string.no, null)
            }.show()
        }
    }
}
