/*
 * Screen listing the fishing locations: for each location in Cards.order it reads a permit from
 * JSON files under the app's files directory, creating and saving a default permit when none is
 * stored. Each permit's time becomes a LocItem shown through a LocItemAdapter in the inherited
 * list view.
 */
package com.lorriza.truefishing;

import android.content.Intent;
import android.view.View;

import androidx.work.BackoffPolicy$EnumUnboxingLocalUtility;

import com.lorriza.truefishing.gameplay.Cards;
import com.lorriza.truefishing.inventory.Permit;
import com.lorriza.truefishing.widget.adapters.LocItemAdapter;
import com.lorriza.truefishing.widget.models.LocItem;
import com.google.android.gms.ads.internal.overlay.zza;

import java.util.ArrayList;

public final class ActChooseloc extends BaseActList {
    public final ArrayList locs = new ArrayList(Cards.count);

    @Override
    public final void onPostCreate() {
        this.help_index = 3;
        setContentView(R.layout.chooseloc, R.drawable.chooseloc_topic);
        // -1 is Activity.RESULT_OK, so the caller gets a success result however this screen is
        // left.
        setResult(-1);
    }

    @Override
    public final void loadInfo() {
        ArrayList arrayList = this.locs;
        // Clearing first keeps a repeat loadInfo call from duplicating the entries.
        arrayList.clear();
        String concatFilePath = BackoffPolicy$EnumUnboxingLocalUtility.m(getFilesDir(), "/permits/");
        int[] iArr = Cards.order;
        // Walks the first 28 entries of Cards.order, so that array must hold at least 28 ids.
        for (int i = 0; i < 28; i++) {
            int i2 = iArr[i];
            Permit fromJSON = zza.fromJSON(i2, concatFilePath);
            // A null read means no permit is stored; a fresh one with the location's price and a
            // time of 0 is written back so the next load finds it.
            if (fromJSON == null) {
                fromJSON = new Permit(i2, Cards.prices[i2], 0);
                fromJSON.toJSON(i2, concatFilePath);
            }
            arrayList.add(new LocItem(i2, fromJSON.time));
        }
        this.lv.setAdapter(new LocItemAdapter(this, arrayList));
    }

    public final void onWeatherClick(View view) {
        startActivity(new Intent(this, ActWeather.class));
    }

    public final void onSelfbaseClick(View view) {
        startActivity(new Intent(this, ActSelfBase.class));
    }
}
