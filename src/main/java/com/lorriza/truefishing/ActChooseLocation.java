/*
 * Builds the location list from per-location permit files. For each of 30 locations in Cards.order
 * it reads the saved permit, creates and saves a default one when no JSON can be read, and lists
 * the location with that permit's time.
 */
package com.lorriza.truefishing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorriza.truefishing.gameplay.Cards;
import com.lorriza.truefishing.inventory.Item;
import com.lorriza.truefishing.inventory.Permit;
import com.lorriza.truefishing.widget.adapters.LocItemAdapter;
import com.lorriza.truefishing.widget.models.LocItem;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public final class ActChooseLocation extends BaseActList {

    @Override
    public Object loadInfo(Continuation<? super Unit> $completion) {
        final String path = getFilesDir() + "/permits/";
        final ArrayList<LocItem> items = new ArrayList<>(30);

        // Reads the first 30 entries of Cards.order, so that array needs at least 30 elements or
        // the loop throws.
        for (int i = 0; i < 30; i++) {
            int loc = Cards.order[i];
            String file = path + loc + ".json";
            JSONObject json = Item.getJSON(file);
            Permit permit = json == null ? null : new Permit(json.optInt("id"), json.optInt("price"), json.optInt("time"));
            // Example: if permits/7.json yields no JSON, a permit with id 7, price Cards.prices[7]
            // and time 0 is written there, so later loads find it.
            if (permit == null) {
                permit = new Permit(loc, Cards.prices[loc], 0);
                permit.toJSON(file);
            }
            items.add(new LocItem(loc, permit.getTime()));
        }

        lv.setAdapter(new LocItemAdapter(this, items));
        return Unit.INSTANCE;
    }

    @Override
    public void onPostCreate() {
        help_index = 3;
        setContentView(R.layout.chooseloc, R.drawable.chooseloc_topic);
        // Set at creation, so leaving this screen without another setResult reports RESULT_OK.
        setResult(Activity.RESULT_OK);
    }

    public void onSelfbaseClick(View v) {
        startActivity(new Intent(this, ActSelfBase.class));
    }

    public void onWeatherClick(View v) {
        startActivity(new Intent(this, ActWeather.class));
    }
}
