/*
 * Loads tournament results in the background and renders them in a popup or a dialog, leaving the
 * fetch, the rendering and the location id to subclasses. A subclass's show first calls
 * showPopupWindow or showDialog to set view, then this class's show starts a coroutine in the
 * activity's lifecycleScope. When the load finishes, onRefresh hides the spinner and, if there is
 * a result, fills the text and reveals it. Buttons in the popup are routed through onClick(View),
 * and the dialog's OK button goes through onClick(DialogInterface). When a popup is dismissed, a
 * summary is written to the location's event log.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.BaseActTourDescription
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.models.TourResults
import com.lorriza.truefishing.widget.TourResultsPopupWindow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Загружает и выводит результаты турнира в Popup или диалоге.
 */
abstract class LoadTourResultsDialog(
        protected val act: BaseActivity,
        protected val end: Boolean
) : DialogInterface.OnClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * String resource used both as the dialog title and as the heading of the logged event.
     */
    protected var end_id = R.string.tour_end

    /**
     * Holds the running load so the dialog's OK can cancel it; each reload replaces it.
     */
    private var loadJob: Job? = null
    /**
     * t is assigned in show, and view in showDialog or showPopupWindow, which must therefore run
     * first.
     */
    protected lateinit var t: TextView
    protected lateinit var view: View
    /**
     * Stays null in dialog mode; onClick(View) dereferences it with !! for the ok button.
     */
    protected var pw: TourResultsPopupWindow? = null

    protected abstract val loc_id: Int

    protected abstract suspend fun getResults(): Any?
    protected abstract fun fill(o: Any)
    protected open fun logResults(sb: StringBuilder) {}

    /**
     * Joins a prefix string with the location name taken from loc_names at index loc_id.
     */
    protected fun getLocation(id: Int) = act.getString(id) + act.resources.getStringArray(R.array.loc_names)[loc_id]
    /**
     * Loads the results; a result is filled in and the text shown, and the spinner hides either
     * way.
     */
    private suspend fun onRefresh(load: suspend () -> Any?, onLoaded: (Any) -> Unit, onShown: () -> Unit) {
        val result = load()
        view.findViewById<View>(R.id.loading).visibility = View.GONE
        if (result == null) return
        onLoaded(result)
        // onShown runs after onLoaded, so the text is revealed only once it has been filled.
        onShown()
    }

    protected fun append(s: String) {
        // Each call adds one line to the text view.
        t.append("$s\n")
    }

    protected fun appendInfo(table: TourResults) {
        // The header lists the location (past or current tense), tournament type, goal description
        // and rod type.
        append(getLocation(if (end) R.string.tour_loc_gone else R.string.tour_loc_now))
        val bb_pos = table.bb_pos
        append(BaseActTourDescription.getTourType(act, bb_pos))
        val fishID = table.vtable_start
        val number = table.vtable_size
        // Type 6 is described by a number rather than a fish, so no fish name is looked up.
        val fish = if (bb_pos == 6) null else Gameplay.getFishNameByID(fishID)
        append(
                when (bb_pos) {
                    1 -> act.getString(R.string.tour_descr_count, fish)
                    2 -> act.getString(R.string.tour_descr_count_any, fish) +
                            act.getString(R.string.tour_descr_weight)
                    3 -> act.getString(R.string.tour_description, fish) +
                            act.getString(R.string.tour_descr_min)
                    4 -> act.getString(R.string.tour_description, fish) +
                            act.getString(R.string.tour_descr_max)
                    5 -> act.getString(R.string.tour_description, fish) +
                            act.getString(R.string.tour_descr_exact) + Gameplay.getWeight(act, number)
                    6 -> act.getString(R.string.tour_descr_math) + number
                    7 -> act.getString(R.string.tour_descr_count_any, fish) +
                            act.getString(R.string.tour_descr_prof)
                    8 -> act.getString(R.string.tour_descr_count, fish) +
                            act.getString(R.string.tour_descr_trophy)
                    9 -> act.getString(R.string.tour_descr_count, fish) +
                            BaseActTourDescription.getWeightRange(act, loc_id, fishID, number)
                    else -> ""
                })
        // bb is cast to String, which throws if it holds anything else.
        append(BaseActTourDescription.getRodType(act, table.bb as String))
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Closing the dialog cancels a pending load, so fill never runs afterwards.
        loadJob?.cancel()
    }

    override fun onClick(v: View) {
        // ok closes the popup, which triggers onDismiss. Any other clicked view acts as a reload:
        // it hides itself, shows the spinner and starts a new load.
        if (v.id == R.id.ok) {
            pw!!.dismiss()
        } else {
            v.visibility = View.GONE
            view.findViewById<View>(R.id.loading).visibility = View.VISIBLE
            loadJob = act.lifecycleScope.launch {
                onRefresh({ getResults() }, { fill(it) }, { t.visibility = View.VISIBLE })
            }
        }
    }

    override fun onDismiss() {
        // The entry is the end_id heading plus the subclass's details. It is recorded only on the
        // location screen.
        val sb = StringBuilder(HTML.logMessage(act.getString(end_id))).also { logResults(it) }
        sb.append("<br/>")
        if (act is ActLocation) act.events.addEvent(sb.toString())
    }

    open fun show() {
        t = view.findViewById(R.id.text)
        // Stays hidden until a load returns a result.
        t.visibility = View.GONE
        loadJob = act.lifecycleScope.launch {
            onRefresh({ getResults() }, { fill(it) }, { t.visibility = View.VISIBLE })
        }
    }

    protected fun showDialog() {
        view = act.layoutInflater.inflate(R.layout.tour_end, null)
        view.findViewById<View>(R.id.loading).visibility = View.VISIBLE

        val builder = AlertDialog.Builder(act).setView(view)
        if (end) builder.setTitle(act.getString(end_id))
        // With this as the listener, OK goes to onClick(DialogInterface).
        builder.setPositiveButton("OK", this)

        showDialog(builder)
    }

    /**
     * Open so subclasses can change how the built dialog is shown.
     */
    protected open fun showDialog(builder: AlertDialog.Builder) {
        builder.show()
    }

    protected fun showPopupWindow(pw: TourResultsPopupWindow) {
        this.pw = pw
        pw.setOnDismissListener(this)
        // Touches outside the popup do not dismiss it, so onDismiss runs via ok or other explicit
        // dismissal.
        pw.isOutsideTouchable = false
        view = pw.contentView
        // The share button starts hidden; a subclass may reveal it in fill.
        view.findViewById<View>(R.id.share).visibility = View.GONE
    }
}
