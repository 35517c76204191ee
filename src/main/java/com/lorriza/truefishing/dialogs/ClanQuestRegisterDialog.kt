/*
 * Registers or unregisters the screen's clan quest through Auth in the background, chosen by the
 * online flag, which also picks the dialog's message. On success it saves the new accepted state
 * to the "settings" preferences and calls the screen's accept or cancel.
 */
package com.lorriza.truefishing.dialogs

import android.content.Context


import com.lorriza.truefishing.ActClanQuestDescription
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.web.Auth

class ClanQuestRegisterDialog(val file: ActClanQuestDescription, val online: Boolean) :
        ProgressDialogTask<Any>(file, R.string.please_wait, if (online) R.string.clan_quest_register else R.string.clan_quest_unregister) {

    override suspend fun doInBackground(): Boolean {
        val id = file.props.clanQuest.id
        return if (online) Auth.register(id) else Auth.unregister(id)
    }

    override fun onPostExecute(result: Any) {
        // The result is the Boolean from doInBackground. A false result leaves the stored quest
        // and the screen unchanged.
        if (result as Boolean) {
            val clanQuest = file.props.clanQuest
            clanQuest.accepted = online
            Settings.saveClanQuest(file.getSharedPreferences("settings", Context.MODE_PRIVATE).edit(),
                    clanQuest)
            if (clanQuest.accepted) {
                file.accept(null)
            } else {
                file.cancel(null)
            }
        }
    }
}
