/*
 * Starts the quest reset task with the wipe title, a please-wait message and 0 as its last
 * argument.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R

internal class WipeQuestsListener(private val act: BaseActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ResetQuestsDialog(act, R.string.wipe_quests, R.string.please_wait, 0).execute()
    }
}
