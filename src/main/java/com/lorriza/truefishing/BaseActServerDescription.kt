/*
 * Base screen for a server-backed tour or clan-quest description. It lists players under a
 * pull-to-refresh spinner, shows the start time on both the local and server clock, and checks a
 * location permit before registering. setContentView binds the spinner and the players view, so it
 * must run before onRefresh, loadPlayers or addPlayers use them. Subclasses supply the two message
 * strings and the registration dialog.
 */
package com.lorriza.truefishing

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.ClanQuest
import java.io.File
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.coroutines.launch
import com.lorriza.truefishing.util.postRefreshing

abstract class BaseActServerDescription : BaseActTourDescription(), SwipeRefreshLayout.OnRefreshListener {

    protected lateinit var srl: SwipeRefreshLayout
    private lateinit var tplayers: TextView

    protected abstract val startTimeMessage: Int

    protected abstract val serverBeginTimeMessage: Int

    protected abstract fun showRegUnregDialog(reg: Boolean)

    protected open fun getStartTime(): Long? = props.clanQuest.startTime

    /**
     * Resets the view to the heading before appending, so each refresh replaces the list instead
     * of adding to it. An empty list leaves just the heading.
     */
    protected open fun addPlayers(players: List<String>) {
        tplayers.setText(R.string.players)
        if (players.isNotEmpty())
            tplayers.append("\n" + players.joinToString("\n"))
    }

    /**
     * The clan quest's players (or null); tour screens load theirs in loadPlayers instead.
     */
    protected open suspend fun getPlayers(quest: ClanQuest): Any? = null

    /**
     * The default shows the spinner, adds the players of getPlayers and then clears the spinner on
     * a later coroutine pass. Tour screens override it.
     */
    protected open suspend fun loadPlayers() {
        srl.postRefreshing()
        // getPlayers must return a List<String> or null. Null adds nothing and keeps the previous
        // list on screen.
        @Suppress("UNCHECKED_CAST")
        (getPlayers(props.clanQuest) as List<String>?)?.let { addPlayers(it) }
        // The spinner is cleared in a separate coroutine, so it stops after this method returns
        // rather than inside it.
        lifecycleScope.launch {
            srl.isRefreshing = false
        }
    }

    override fun onRefresh() {
        lifecycleScope.launch { loadPlayers() }
    }

    protected fun setStartTime(time: Long) {
        val cal = GregorianCalendar()
        cal.timeInMillis = time
        ttime.text = getString(startTimeMessage, cal, cal, cal)
    }

    protected suspend fun loadServerTime() {
        val cal = Auth.getServerInfo(-1, -1, true)?.time
        val time = getStartTime()
        // Without a server clock or a known start time, neither line is shown.
        if (cal == null || time == null)
            return
        // the remaining real time is counted in steps of 2500 ms
        val min = (time - System.currentTimeMillis()) / 2500.0
        cal.add(Calendar.MINUTE, min.toInt())
        setStartTime(time)
        ttime.append("\n" + getString(serverBeginTimeMessage, cal))
    }

    protected fun register(loc: Int) {
        // A permit is only needed when the level check fails. If no permit is saved, one with time
        // 0 is written, and that refuses registration now and on later calls.
        if (loc != -1 && !props.checkLevel(loc)) {
            val file = File(File(filesDir, "permits"), "$loc.json")
            val json = Item.getJSON(file)
            var permit = if (json == null) null else Permit(json.optInt("id"), json.optInt("price"), json.optInt("time"))
            if (permit == null) {
                permit = Permit(loc, Cards.prices[loc], 0)
                permit.toJSON(file)
            }
            // A permit whose time is still 0 blocks registration, whether it was just created or
            // read from the file.
            if (permit.time == 0) {
                showToast(R.string.location_unavailable)
                return
            }
        }
        showRegUnregDialog(true)
    }

    override fun setContentView(layoutResID: Int, desc: Int) {
        super.setContentView(layoutResID, desc)
        srl = findViewById(R.id.srl)
        srl.setOnRefreshListener(this)
        tplayers = findViewById(R.id.players)
    }
}
