/*
 * Fetches a player's profile by nick and optional user id, then shows it in an alert dialog, or
 * shows an error message when nothing comes back. The work runs in a coroutine tied to the
 * activity's lifecycle, and the avatar image is set only after the dialog is shown and only when
 * the profile says it has one.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.databinding.UserProfileDialogBinding
import com.lorriza.truefishing.web.Auth
import kotlinx.coroutines.launch

class UserProfileDialog @JvmOverloads constructor(
        val act: BaseActivity,
        val nick: String,
        val user_id: Long = 0
) {

    fun show() {
        // lifecycleScope cancels this coroutine when the activity is destroyed; the level line
        // shows exp divided by countfish as an integer, so 250 and 100 give 2.
        act.lifecycleScope.launch(block = {
            val props = Auth.getUserProperties(act, nick, user_id)
            if (props == null) {
                act.showMessage(R.string.profile_error)
                return@launch
            }

            val dialog = AlertDialog.Builder(act)
            dialog.setTitle(nick)

            val view = View.inflate(act, R.layout.user_profile_dialog, null)
            val binding = UserProfileDialogBinding.bind(view)
            binding.avatar!!.setOnClickListener { AvatarDialog(act, props, null).show() }

            binding.nick = props
            binding.param = props
            binding.level.text = act.getString(R.string.profile_level, (props.exp / props.countfish).toString())

            dialog.setView(view)
            dialog.show()

            if (props.has_avatar == 1)
                binding.avatar!!.setImageURI(Auth.getAvatarUri(props))
        })
    }
}
