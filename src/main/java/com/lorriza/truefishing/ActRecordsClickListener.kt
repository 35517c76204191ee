/*
 * Handles a pick in the search dropdown of two record screens, chosen by classId. A classId of 0
 * searches ActRecords for the picked name. Any other value finds the matching record in the
 * adapter_fp of ActOnlineRecords, stores it and loads its places in that activity's
 * lifecycleScope.
 */
package com.lorriza.truefishing

import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.web.models.Record
import kotlinx.coroutines.launch

internal class ActRecordsClickListener @JvmOverloads constructor(private val activity: SearchActivity, private val classId: Int = 0) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) = when (classId) {
        // Each branch casts activity, so a classId that does not match the activity's type throws
        // ClassCastException.
        0 -> (activity as ActRecords).search(parent.adapter.getItem(position) as String)
        else -> {
            val records = activity as ActOnlineRecords
            val adapter = records.adapter_fp
            val item = parent.adapter.getItem(position) as String
            var record: Record? = null
            // The first record whose fish matches the picked name wins. If none matches, or it is
            // empty, nothing loads.
            for (i in 0 until adapter.count) {
                val r = adapter.getItem(i)
                if (r?.fish == item) {
                    record = r
                    break
                }
            }
            if (record != null && !record.isEmpty) {
                records.record = record
                // The coroutine is cancelled when the activity's lifecycle ends.
                records.lifecycleScope.launch { records.loadAllPlaces() }
            }
            Unit
        }
    }
}
