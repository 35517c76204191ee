/*
 * Keeps a registration id and weight on top of BaseInfo, with -1 meaning unregistered; end()
 * returns the listed fields to their unset values and then calls Settings.save.
 */
package com.lorriza.truefishing.gameplay;

import com.lorriza.truefishing.App;
import com.lorriza.truefishing.classes.Settings;
import com.lorriza.truefishing.web.models.BaseInfo;

public final class TourInfo extends BaseInfo {
    public long id;
    public long created_id;
    public int weight;

    public TourInfo(boolean isPlayerWon) {
        super(isPlayerWon);
        this.id = -1;
        this.weight = -1;
    }

    @Override
    public boolean isRegistered() {
        return id != -1;
    }

    @Override
    public boolean ended(long curTime) {
        // The comparison is strict: with startTime 0, curTime 1200000 is not ended, but 1200001
        // is.
        return startTime + 1200000 /* 20 min. */ < curTime;
    }

    public void end() {
        id = -1;
        created_id = -1;
        weight = -1;
        isActive = false;
        type = -1;
        loc_id = -1;
        startTime = 0;
        weatherSynced = false;
        Settings.save(App.INSTANCE.getApplicationContext());
    }
}
