/*
 * Claim variant of BanClaimDialog: it shows the message field only when user is -1, puts the name
 * in the title and, on Send, hands the chosen reason and the typed message to SignInDialog. Two
 * listeners, one for typing and one for reason selection, keep the Send button enabled by the same
 * rule.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.auth.ActAuth.SignInDialog

class ClaimDialog(activity: BaseActivity, name: String?, user: Long) : BanClaimDialog(activity, name, user) {
    val tmsg: EditText = view.findViewById(R.id.msg)

    init {
        if (user == -1L) {
            view.findViewById<View>(R.id.lmsg).visibility = View.VISIBLE
            tmsg.visibility = View.VISIBLE
        }
        dialog.setTitle(activity.getString(R.string.claim_send, name))
        dialog.setPositiveButton(R.string.send, this)
    }

    override fun show() {
        super.show()
        tmsg.addTextChangedListener(this)
    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        // Spinner position 4 is the entry whose reason is typed into treason; any other position
        // sends the spinner's own string.
        val reason = if (spreason.selectedItemPosition == 4) treason.text.toString()
        else spreason.selectedItem as String
        SignInDialog(this, reason, tmsg.text.toString()).execute()
    }

    override fun afterTextChanged(editable: Editable) {
        // Send needs either a msg_id above -1 or a typed message, and at position 4 also a typed
        // reason.
        val en = msg_id > -1 || tmsg.length() > 0
        send.isEnabled = if (spreason.selectedItemPosition == 4) treason.length() > 0 && en
        else en
    }

    override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
        val vis = if (i == 4) View.VISIBLE else View.GONE
        treason.visibility = vis
        val en = msg_id > -1 || tmsg.length() > 0
        send.isEnabled = if (i == 4) treason.length() > 0 && en else en
    }
}
