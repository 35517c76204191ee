package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.DialogInterface

internal class WipeQuestsListener(private val act: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Starts the quest reset task once confirmed.
        ResetQuestsDialog(act).execute()
    }
}
