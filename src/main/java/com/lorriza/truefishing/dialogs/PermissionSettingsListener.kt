/*
 * Opens the system app-details settings screen for this package.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.lorriza.truefishing.ActMain

internal class PermissionSettingsListener(private val act: ActMain) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val uri = Uri.parse("package:com.lorriza.truefishing")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
        // Request code 5 comes back to ActMain in onActivityResult when the user returns from
        // settings.
        act.startActivityForResult(intent, 5)
    }
}
