/*
 * Displays a record passed in the launching intent by binding it and its place number to the views
 * of the layout.
 */
package com.lorriza.truefishing

import androidx.databinding.DataBindingUtil

import com.lorriza.truefishing.web.models.Record
import com.lorriza.truefishing.databinding.RecordInfo

class ActRecordInfo : BaseActivity() {

    override fun onPostCreate() {
        setContentView(R.layout.or_info, R.drawable.online_records_topic)
        // Must follow setContentView, because findViewById looks up sv in that layout.
        val sv = DataBindingUtil.bind<RecordInfo>(findViewById(R.id.sv))!!
        sv.record = intent.getParcelableExtra<Record>("record")
        // Place defaults to 0 when the intent has no place extra.
        sv.place = intent.getIntExtra("place", 0)
    }
}
