/*
 * Wipes all game data and shows a toast. It then finishes the activity with RESULT_OK and the
 * extra action=wipe for the caller to read.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.HTML.showShortToast

internal class WipeDataListener(private val act: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        GameEngine.wipeData()
        showShortToast(act, R.string.main_data_wiped)
        act.setResult(Activity.RESULT_OK, Intent().putExtra("action", "wipe"))
        act.finish()
    }
}
