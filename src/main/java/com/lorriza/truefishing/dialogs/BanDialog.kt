/*
 * Ban variant of BanClaimDialog: it reveals the use_msg checkbox and the duration spinner, puts
 * the player name in the title and, on Ban, passes itself to usersSync in a coroutine on the
 * activity's lifecycle scope. The checkbox listener is attached only in show, after the base
 * dialog has been built.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Spinner
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.web.usersSync
import kotlinx.coroutines.launch

class BanDialog(activity: BaseActivity, name: String, user: Long) : BanClaimDialog(activity, name, user), CompoundButton.OnCheckedChangeListener {
    /**
     * Ban lengths in hours, from one hour up to 720 (30 days).
     */
    val ban_hours = intArrayOf(1, 3, 12, 24, 72, 168, 720)
    val use_msg = view.findViewById<CheckBox>(R.id.use_msg)
    val sptime = view.findViewById<Spinner>(R.id.sptime)

    init {
        use_msg.visibility = View.VISIBLE
        sptime.visibility = View.VISIBLE
        view.findViewById<View>(R.id.time).visibility = View.VISIBLE
        dialog.setTitle(activity.getString(R.string.ban_player, name))
        dialog.setPositiveButton(R.string.ban, this)
    }

    override fun show() {
        super.show()
        use_msg.setOnCheckedChangeListener(this)
    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) { (act as BaseActivity).lifecycleScope.launch { usersSync(this@BanDialog) } }

    override fun afterTextChanged(editable: Editable) {
        send.isEnabled = spreason.selectedItemPosition != 4 || editable.isNotEmpty()
    }

    /**
     * A checked use_msg locks the reason spinner and hides treason, so Send stays enabled whatever
     * reason is selected.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
        spreason.isEnabled = !b
        val vis = if (b || spreason.selectedItemPosition != 4) View.GONE else View.VISIBLE
        treason.visibility = vis
        send.isEnabled = b || spreason.selectedItemPosition != 4 || treason.length() > 0
    }

    override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
        val vis = if (i == 4) View.VISIBLE else View.GONE
        treason.visibility = vis
        // Selecting position 4 shows treason and keeps Send off until a reason is typed.
        send.isEnabled = i != 4 || treason.length() > 0
    }
}
