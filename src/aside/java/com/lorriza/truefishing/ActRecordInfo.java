/*
 * Shows one record's details by binding the layout to its data-binding class, taking the record
 * from the launching intent's "record" extra and the place from its int "place" extra.
 */
package com.lorriza.truefishing;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.databinding.RecordInfoImpl;
import com.lorriza.truefishing.web.models.Record;

import kotlin.LazyKt__LazyJVMKt;

public final class ActRecordInfo extends BaseActivity {

    @Override
    public void onPostCreate() {
        setContentView(R.layout.or_info, R.drawable.online_records_topic);
        View view = findViewById(R.id.sv);
        RecordInfoImpl binding = (RecordInfoImpl) ViewDataBinding.bind(view, R.layout.or_info, null);
        // The record field is assigned directly, not through a setter, so the dirty flag and
        // notification below make the binding pick it up.
        binding.mRecord = (Record) LazyKt__LazyJVMKt.getParcelableExtra(getIntent(), "record", Record.class);
        // mark the record as changed and refresh the bound views
        synchronized (binding) {
            binding.mDirtyFlags |= 1L;
        }
        binding.notifyPropertyChanged(25);
        binding.requestRebind();
        // A missing "place" extra shows as 0.
        binding.setPlace(getIntent().getIntExtra("place", 0));
    }
}
