/*
 * Shows location names with their permit numbers in a list, loaded on the IO dispatcher, and opens
 * two other screens from click handlers.
 */
package com.lorriza.truefishing

import android.content.Intent
import android.view.View

import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.widget.adapters.PermitAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActChooseLocation : BaseActList() {

    override suspend fun loadInfo() {
        val count = Cards.count
        val names = ArrayList<String>(count)
        val permits = ArrayList<Long>(count)
        // Cards.load fills both lists here; the adapter is built only after it returns, back on
        // the caller's context.
        withContext(Dispatchers.IO) {
            Cards.load(this@ActChooseLocation, names, permits)
        }
        lv.adapter = PermitAdapter(this, names, permits)
    }

    override fun onPostCreate() {
        help_index = 3
        setContentView(R.layout.chooseloc, R.drawable.chooseloc_topic)
        // Sets RESULT_OK up front, before any user choice.
        setResult(RESULT_OK)
    }

    fun onSelfbaseClick(view: View) {
        startActivity(Intent(this, ActSelfBase::class.java))
    }

    fun onWeatherClick(view: View) {
        startActivity(Intent(this, ActWeather::class.java))
    }
}
