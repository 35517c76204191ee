/*
 * Base for a claim dialog about a nick and message that inflates the claim layout with a reason
 * spinner and a text field. Subclasses supply the send logic through the callbacks left open: item
 * selection, afterTextChanged and the dialog click. show opens the dialog, and only after that are
 * the listeners attached.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.lorriza.truefishing.R

abstract class BanClaimDialog(val act: Activity, val nick: String, val msg_id: Long) : AdapterView.OnItemSelectedListener, DialogInterface.OnClickListener, TextWatcher {
    val view: View = View.inflate(act, R.layout.claim, null)
    val spreason: Spinner = view.findViewById(R.id.spreason)
    val treason: EditText = view.findViewById(R.id.reason)
    val dialog = AlertDialog.Builder(act).setView(view).setNeutralButton(android.R.string.cancel, null)
    lateinit var send: Button

    open fun show() = createDialog()

    fun createDialog() {
        // send exists only once the dialog is shown, so it must not be read before createDialog
        // runs.
        send = dialog.show().getButton(AlertDialog.BUTTON_POSITIVE)
        // A msg_id below zero, such as -1, starts the send button disabled.
        send.isEnabled = msg_id > -1
        spreason.onItemSelectedListener = this
        treason.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
