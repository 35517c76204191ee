/*
 * Raises the laboratory level by one for a price the caller computed. This happens only when the
 * balance covers it, and the handler then saves and asks ActSelfBase to redraw its figures.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import com.lorriza.truefishing.ActSelfBase
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.util.showShortToast

class ImproveLabListener constructor(
    private val props: GameEngine,
    private val price: Int,
    private val act: ActSelfBase,
    private val formatted: String
) : OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        if (props.balance >= price) {
            props.balance -= price
            // lab_level drives the caps used elsewhere: exp bonus limit is level × 2, fish percent
            // limit is level × 1.5.
            props.lab_level++

            Settings.save(false)
            // Refresh happens after save so the screen shows the persisted level and balance.
            act.updateInfo()
        } else {
            act.showShortToast(act.getString(R.string.self_base_no_money, formatted))
        }
    }
}
