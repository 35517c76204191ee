/*
 * Base for screens that schedule something to start at a server-clock time. After setContentView
 * it shows the refresh spinner, loads server info in a coroutine and displays the server time plus
 * a fixed lead. While updateServerTime is true it listens for TIME_CHANGED and advances both times
 * one minute per broadcast. Subclasses supply the message resource and may change the lead or
 * setBeginTime.
 */
package com.lorriza.truefishing

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorriza.truefishing.web.Auth
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.coroutines.launch
import com.lorriza.truefishing.util.postRefreshing

abstract class BaseActCreate : BroadcastActivity(), View.OnClickListener,
        AdapterView.OnItemSelectedListener, DialogInterface.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    open val updateServerTime = true

    abstract val serverBeginTimeMessage: Int
    lateinit var srl: SwipeRefreshLayout
    lateinit var serverBeginTime: TextView
    lateinit var condition: TextView

    var beginTime: Calendar? = null
    var serverTime: GregorianCalendar? = null
    /**
     * Whichever dialog button is pressed, the create view is enabled again.
     */
    final override fun onClick(dialog: DialogInterface?, which: Int) {
        findViewById<View>(R.id.create).isEnabled = true
    }

    /**
     * onCreate is final, so a subclass can skip the time broadcast only by overriding
     * updateServerTime. That value is read here, before the subclass's own setup.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (updateServerTime) addActions("com.lorriza.truefishing.action.TIME_CHANGED")
    }

    final override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Does nothing until loadInfo has stored a server time. The shown text changes only once
     * setBeginTime has set beginTime.
     */
    override fun onReceive(intent: Intent) {
        serverTime?.let {
            it.add(Calendar.MINUTE, 1)
            beginTime?.let { b ->
                b.add(Calendar.MINUTE, 1)
                serverBeginTime.text = getString(serverBeginTimeMessage, beginTime)
            }
        }
    }

    /**
     * Only shows the spinner; no new load starts from a pull.
     */
    final override fun onRefresh() {
        srl.isRefreshing = true
    }

    suspend fun loadInfo() {
        val info = Auth.getServerInfo(-1, -1, false)
        srl.isRefreshing = false
        // On failure serverTime stays null, so setBeginTime returns early and the begin-time text
        // stays hidden. On success, pull-to-refresh is switched off.
        if (info != null) {
            serverTime = info.time
            serverBeginTime.visibility = View.VISIBLE
            srl.isEnabled = false
        }
        setBeginTime()
    }

    open fun setBeginTime() {
        val c = serverTime?.clone() as Calendar? ?: return
        // Divides by 2500.0, so the default 600000 ms adds 240 minutes to the server time.
        c.add(Calendar.MINUTE, (millisBeforeStart / 2500.0).toInt())
        beginTime = c
        serverBeginTime.text = getString(serverBeginTimeMessage, c)
    }

    open val millisBeforeStart: Long
        get() = 600000

    override fun setContentView(layoutResID: Int, bgResID: Int) {
        super.setContentView(layoutResID, bgResID)
        srl = findViewById(R.id.srl)
        srl.setOnRefreshListener(this)
        srl.postRefreshing()
        serverBeginTime = findViewById(R.id.server_begin_time)
        condition = findViewById(R.id.condition)

        // Runs in the activity's lifecycle scope, so the load is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch { loadInfo() }
    }
}
