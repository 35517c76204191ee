/*
 * Records the tapped language on the app object: index 0 gives en, and any other index gives ru.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

import com.lorriza.truefishing.App

internal class LangSelectListener(private val app: App) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        app.lang = if (id == 0) "en" else "ru"
    }
}
