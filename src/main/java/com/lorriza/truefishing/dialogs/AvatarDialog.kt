package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.net.Uri
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.UserProfile

import kotlinx.coroutines.launch

/**
 * Shows a player's avatar in a dialog; uri is the image when it is already at hand, otherwise it
 * is downloaded. Nothing is shown when there is no image.
 */
class AvatarDialog(private val act: BaseActivity, private val profile: UserProfile, private val uri: Uri?) {
    fun show() {
        act.lifecycleScope.launch {
            val image = uri ?: Auth.getAvatarUri(profile) ?: return@launch
            val view = ImageView(act)
            view.setImageURI(image)
            AlertDialog.Builder(act).setTitle(profile.nick).setView(view).setPositiveButton("OK", null).show()
        }
    }
}
