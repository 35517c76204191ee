/*
 * Shows the statistics screen with the activity's props bound to its layout; its click handlers
 * open the records, achievements, collections or online records screens, and online records opens
 * only when auth reports a connection.
 */
package com.lorriza.truefishing

import android.content.Intent
import android.view.View

import androidx.databinding.DataBindingUtil

import com.lorriza.truefishing.api.auth.AuthHelper
import com.lorriza.truefishing.databinding.StatBinding

class ActStat : BaseActivity() {

    override fun onPostCreate() {
        setContentView(R.layout.stat, R.drawable.stat_topic)
        // bind returns a nullable binding, so the safe call skips setting props when none comes
        // back.
        val binding = DataBindingUtil.bind<StatBinding>(findViewById(R.id.stat_layout))
        binding?.props = props
    }

    fun onRecordsClick(v: View) {
        startActivity(Intent(this, ActRecords::class.java))
    }

    fun onAchievementsClick(v: View) {
        startActivity(Intent(this, ActAchievements::class.java))
    }

    fun onCollectionsClick(v: View) {
        startActivity(Intent(this, ActCollections::class.java))
    }

    fun onOnlineRecordsClick(v: View) {
        // Without a connection, a short toast is shown and no screen opens.
        if (AuthHelper.getInstance().isConnected(this)) {
            startActivity(Intent(this, ActOnlineRecords::class.java))
        } else {
            showShortToast(this, R.string.auth_unauthorized_toast)
        }
    }
}
