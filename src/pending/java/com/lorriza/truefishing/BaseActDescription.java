package com.lorriza.truefishing;

import android.view.View;
import android.widget.TextView;

public abstract class BaseActDescription extends BaseLoadActivity {
    /**
     * Both stay null until setContentView has run with a layout holding name and condition.
     */
    public TextView tname, tcond;

    public abstract void accept(View v);
    public abstract void cancel(View v);

    public void setContentView(int resId, int topic_id) {
        super.setContentView(resId, topic_id);

        tname = findViewById(R.id.name);
        tcond = findViewById(R.id.condition);
    }
}
