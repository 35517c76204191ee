/*
 * Passes startup steps through to ActMain: the EEA check, saving the inventory, work repeated with
 * the activity lifecycle, and colouring the news view green when newer news exists.
 */
package com.lorriza.truefishing

import android.content.Context
import androidx.lifecycle.repeatOnLifecycle
import com.lorriza.truefishing.web.Auth
import kotlinx.coroutines.CoroutineScope

class ActMainInitAds1(val main: ActMain) {
    suspend fun checkEea() {
        main.checkEEA()
    }

    suspend fun showNews() {
        val date = Auth.`INSTANCE$2`.getLastNewsDate()
        // Green is set only when the news date is nonzero, the activity is not finishing, and the
        // date is later than the stored "last_news" (0 if missing). For example, 200 against a
        // stored 150 turns green, while 150 does not.
        if (date == 0L || main.isFinishing || date <= main.getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("last_news", 0))
            return
        main.news.setTextColor(main.getColor(R.color.green))
    }

    suspend fun saveInventoryAds() {
        main.saveInventory()
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun repeatNews() {
        main.repeatOnLifecycle(`ActMain$onCreate$1$1`(main, null, 0) as suspend CoroutineScope.() -> Unit)
    }
}
