/*
 * Abstract data-binding holder for one Record and an integer place; subclasses implement both
 * setters, while the getters just return the stored fields.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.web.models.Record;

public abstract class RecordInfo extends ViewDataBinding {
    // fields
    public Record mRecord;
    public int mPlace;

    /**
     * Fixed at construction from the constructor argument, and it cannot be reassigned afterward.
     */
    public final ScrollView sv;
    // end fields

    public RecordInfo(Object _bindingComponent, View _root, int _localFieldCount,
        ScrollView sv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sv = sv;
    }
    public abstract void setRecord(Record record);
    public abstract void setPlace(int place);

    public Record getRecord() {
        return mRecord;
    }

    public int getPlace() {
        return mPlace;
    }
}
