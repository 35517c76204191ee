/*
 * Shows a searchable list of clans through ClanItemAdapter and opens other clan screens from it.
 * onCreate registers the activity as its own result callback, and the create and view screens are
 * started through launcher, so what they return comes back to onActivityResult. onPostCreate
 * builds the layout, wires the search field and starts the first load.
 */
package com.lorriza.truefishing

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.web.models.ClanItem
import com.lorriza.truefishing.widget.adapters.ClanItemAdapter
import com.lorriza.truefishing.widget.adapters.RecyclerViewAdapter
import kotlinx.coroutines.launch

class ActClans : BaseActivity(), View.OnClickListener,
    RecyclerViewAdapter.OnItemClickListener, TextView.OnEditorActionListener, ActivityResultCallback<ActivityResult> {

    private val adapter = ClanItemAdapter(lifecycleScope, this, 0)

    override fun onActivityResult(o: ActivityResult) {
        // Cancelled or failed returns are ignored.
        if (o.resultCode != RESULT_OK) return
        val data = o.data

        // A true "created" extra replaces this list with ActClan; any other OK result is passed on
        // to this activity's caller.
        if (data != null && data.getBooleanExtra("created", false)) {
            startActivity(Intent(this, ActClan::class.java)); finish()
        } else setResult(RESULT_OK)
    }

    override fun onClick(v: View) {
        launcher?.launch(Intent(this, ActClanCreateEdit::class.java))
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        registerForActivityResult(this)
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action with at least three characters is handled; for "ab" this returns
        // false, so the editor handles the action itself.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && v.length() >= 3) {
            val query = v.text.toString()
            // Search only when the adapter isn't already loading
            if (!adapter.isLoading) adapter.scope.launch { adapter.search(query) }
            // The keyboard is hidden even when a running load skips the search.
            getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(v.windowToken, 0)
            return true
        }
        return false
    }

    override fun onItemClick(o: Any) {
        val item = o as ClanItem

        // The landscape flag is passed on from this activity's own intent and defaults to false.
        launcher?.launch(Intent(this, ActClanView::class.java)
            .putExtra("clan", item).putExtra("landscape", intent.getBooleanExtra("landscape", false)))
    }

    override fun onPostCreate() {
        help_type = "clan"
        setContentView(R.layout.clans, R.drawable.clans_topic)

        findViewById<EditText>(R.id.search).setOnEditorActionListener(this)
        // The R.id.ll view is hidden whenever props.clan is set.
        if (props.clan != null) findViewById<View>(R.id.ll).visibility = View.GONE

        adapter.setup(findViewById(R.id.rv))
        // The first load is requested only after setup has attached the RecyclerView.
        adapter.loadNext(0)
    }
}
