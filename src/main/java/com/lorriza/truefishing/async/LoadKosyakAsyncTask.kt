/*
 * Loads the item list for the current location while a full-screen loading popup covers the
 * activity. onPreExecute shows the popup, and doInBackground stores the parsed list on the game
 * engine as kosyak. onPostExecute always dismisses the popup. On failure it shows a dialog that
 * can't be cancelled, whose OK button leaves the location.
 */
package com.lorriza.truefishing.async

import android.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.web.WebEngine
import com.lorriza.truefishing.web.models.KosyakItem

import kotlinx.coroutines.runBlocking

import org.json.JSONObject

class LoadKosyakAsyncTask(private val act: ActLocation) : AsyncTask<Unit, Unit, Boolean>() {

    /**
     * The popup fills the parent and takes focus, which keeps the user from touching the screen
     * underneath while loading runs.
     */
    private val pw = PopupWindow(View.inflate(act, R.layout.loading, null), FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT, true)

    override fun doInBackground(vararg params: Unit): Boolean {
        val props = GameEngine.getInstance()
        val response = runBlocking { WebEngine.getResponse("utils/kosyak/${props.locID}", JSONObject()) }
        WebEngine.handle(response, 0)

        val array = response.asArray() ?: return false
        // The parsed list replaces the previous one outright; an empty array gives an empty list
        // and still counts as success.
        props.kosyak = (0 until array.length()).map { KosyakItem(array.optJSONObject(it)) }

        return true
    }

    override fun onPostExecute(result: Boolean) {
        pw.dismiss()
        if (!result) {
            val exit = { act.exit() }
            val builder = AlertDialog.Builder(act)
            builder.setTitle(R.string.error)
            builder.setMessage(act.getString(R.string.load_kosyak_error))
            builder.setPositiveButton("OK") { _, _ -> exit() }
            // Without this, the back button could close the dialog and skip exit(), leaving the
            // player in a location with no loaded list.
            builder.setCancelable(false)
            // leave the location if the dialog can't be shown
            runCatching { builder.show() }.onFailure { exit() }
        }
    }

    override fun onPreExecute() {
        val parent = act.findViewById<View>(R.id.main_view)
        // Posting queues showAtLocation on the parent's message queue, so it runs after the
        // main-thread work that is in progress rather than straight away.
        parent.post {
            pw.showAtLocation(parent, Gravity.FILL, 0, 0)
        }
    }
}
