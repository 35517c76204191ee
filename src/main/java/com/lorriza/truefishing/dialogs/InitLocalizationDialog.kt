/*
 * Runs the localization work through AsyncDialog, then recreates the activity so its UI reloads
 * with the new strings.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import androidx.core.app.ActivityCompat
import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.quests.QuestBase
import com.lorriza.truefishing.gameplay.weather.WeatherController

class InitLocalizationDialog(activity: Activity) : AsyncDialog<Unit>(activity, R.string.lang_title, R.string.lang_quests) {
    override fun onPostExecute(res: Unit) {
        super.onPostExecute(res)
        // Recreation happens only after the background step has finished.
        ActivityCompat.recreate(act)
    }

    /**
     * Quests are localized, the weather is reset and the settings are saved, in that order.
     */
    override fun doInBackground(vararg params: Unit) {
        QuestBase.localize(App.getInstance())
        WeatherController.resetWeather()
        Settings.save(act)
    }
}
