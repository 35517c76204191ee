/*
 * Base for description screens: subclasses fill the shared name, condition and prize views in
 * loadInfo, which runs on every onStart, and handle accept and cancel.
 */
package com.lorriza.truefishing;

import android.view.View;
import android.widget.TextView;

public abstract class BaseActDescr extends BaseActivity {
    protected TextView tname;
    protected TextView tcond;
    protected TextView tnagr;

    public abstract void accept(View view);
    public abstract void cancel(View view);
    protected abstract void loadInfo();
    
    @Override
    protected void onStart() {
        super.onStart();
        loadInfo();
    }
}
