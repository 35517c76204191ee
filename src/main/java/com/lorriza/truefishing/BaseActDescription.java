package com.lorriza.truefishing;

import android.view.View;
import android.widget.TextView;

public abstract class BaseActDescription extends BaseLoadActivity {
    /**
     * They stay null until setContentView has run with a layout holding name, condition and prizes.
     */
    public TextView tname, tcond, tprizes;

    public abstract void accept(View v);
    public abstract void cancel(View v);

    public void setContentView(int resId, int topic_id) {
        super.setContentView(resId, topic_id);

        tname = findViewById(R.id.name);
        tcond = findViewById(R.id.condition);
        tprizes = findViewById(R.id.prizes);
    }
}
