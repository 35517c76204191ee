/*
 * Base for list screens: setContentView also stores the ListView in lv, and every resume reruns
 * loadInfo unless initialized() reports a pending orientation change.
 */
package com.lorriza.truefishing;

import android.widget.ListView;

abstract public class BaseActList extends BaseActivity {

    public ListView lv;

    @Override
    public void setContentView(int resid, int id_img) {
        super.setContentView(resid, id_img);
        lv = findViewById(R.id.list);
    }

    abstract public void loadInfo();

    @Override
    public void onResume() {
        super.onResume();
        if (!initialized()) return;
        loadInfo();
    }
}
