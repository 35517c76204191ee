/*
 * Handles positive clicks for three location dialogs by classId. Id 0 starts an inventory upload
 * stamped with the current time, id 1 finishes the location activity, and any other id asks to
 * confirm clearing the log tab currently selected.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import com.lorriza.truefishing.dialogs.ClearLogClickListener
import com.lorriza.truefishing.dialogs.InventoryUploadDialog
import com.lorriza.truefishing.widget.LogTabLayout

internal class ActLocationDialogListener(
    private val location: ActLocation,
    private val classId: Byte
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0.toByte() -> {
                InventoryUploadDialog(location, System.currentTimeMillis()).execute()
            }

            1.toByte() -> {
                location.finish()
            }

            else -> {
                val root = location.logView
                val logTab = root?.findViewById<LogTabLayout>(
                    R.id.tab_layout
                )
                // With no log view or tab layout, logType falls back to 0, which selects the
                // general clear-log message.
                val logType = logTab?.selectedTab ?: 0
                val msg = when (logType) {
                    1 -> R.string.clearchat
                    2 -> R.string.clearclan
                    else -> R.string.clearlog
                }
                AlertDialog.Builder(location).apply {
                    setMessage(msg)
                    // ClearLogClickListener receives the same tab index that chose the message, so
                    // it clears the tab the prompt names.
                    setPositiveButton(R.string.yes, ClearLogClickListener(false, logType, location))
                    setNegativeButton(R.string.no, null)
                    // The dialog cannot be dismissed without pressing yes or no.
                    setCancelable(false)
                }.show()
            }
        }
    }
}
