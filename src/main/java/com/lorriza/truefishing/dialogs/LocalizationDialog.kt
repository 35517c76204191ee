/*
 * Rebuilds localized game data in the background, then returns control to the calling screen. It
 * sets the app language to "en" and then "ru", initializing inventory locale data for each. It
 * then restores the original language before localizing item groups and quests and resetting the
 * weather. When done, the activity returns RESULT_OK with action "lang" and goes back.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.Intent

import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.quests.QuestBase
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.inventory.InvLocale

class LocalizationDialog(act: Activity) : AsyncDialog<Unit>(act, R.string.lang_title, R.string.lang_inv) {
    override fun doInBackground(vararg params: Unit) {
        with(App.INSTANCE) {
            // Save the current language so it can be restored once both locales are initialized.
            val orig = lang

            lang = "en"
            setLang()
            InvLocale.initLocale("en")

            lang = "ru"
            setLang()
            InvLocale.initLocale("ru")

            // All the calls below run with the original language active again.
            lang = orig
            setLang()

            InvLocale.localizeItems("ud")

            InvLocale.localizeItems("ud_spin")
            InvLocale.localizeItems("cat")
            InvLocale.localizeItems("les")
            InvLocale.localizeItems("cruk")
            InvLocale.localizeItems("spin")
            InvLocale.localizeItems("nazh")
            InvLocale.localizeItems("prikorm")
            InvLocale.localizeItems("sadok")

            InvLocale.localizeItems("invsets")

            InvLocale.localizeItems("misc")

            // Change the progress text before the quest localization step.
            publishProgress(getString(R.string.lang_quests))
            QuestBase.localize(this)

            WeatherController.resetWeather()
        }
    }

    override fun onPostExecute(result: Unit) {
        super.onPostExecute(result)

        // The caller receives RESULT_OK with the extra action "lang" before this activity backs
        // out.
        act.setResult(Activity.RESULT_OK, Intent().putExtra("action", "lang"))
        act.onBackPressed()
    }
}
