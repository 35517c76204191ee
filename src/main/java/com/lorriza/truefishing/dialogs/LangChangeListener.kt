/*
 * Confirms the language choice. It saves the choice, applies it if it changed, and then shows
 * either a restore dialog or localization setup.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

import com.lorriza.truefishing.ActMain
import com.lorriza.truefishing.App

internal class LangChangeListener(private val oldLang: String, private val app: App, private val act: ActMain) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        val is_new = oldLang != app.lang
        app.getSharedPreferences("settings", 0).edit().putString("lang", app.lang).apply()
        if (is_new) app.setLang()
        // Localization setup starts only when showRestoreDialog returns false.
        if (!BackupDialogs.showRestoreDialog(act, false, is_new))
            InitLocalizationDialog(act).execute()
    }
}
