/*
 * Shows a weather list: onPostCreate installs a WeatherAdapter, and loadInfo later refills it with
 * the entry for -2 followed by entries for the first 30 Cards.order keys.
 */
package com.lorriza.truefishing;

import com.lorriza.truefishing.gameplay.Cards;
import com.lorriza.truefishing.gameplay.weather.WeatherController;
import com.lorriza.truefishing.widget.adapters.WeatherAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ActWeather extends BaseActList {
    public final Object loadInfo(Continuation<? super Unit> notused) {
        List list = new ArrayList<>(Cards.count + 1);
        list.add(WeatherController.getWeather(-2));
        for (int i = 0; i < 30; i++)
            list.add(WeatherController.getWeather(Cards.order[i]));
        // The cast relies on onPostCreate having installed a WeatherAdapter first.
        WeatherAdapter adapter = (WeatherAdapter)lv.getAdapter();
        // With notify off, clear and addAll don't each refresh the list; notifyDataSetChanged
        // redraws once.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }

    public final void onPostCreate() {
        setContentView(R.layout.list, R.drawable.weather_topic);
        lv.setAdapter(new WeatherAdapter(this));
    }
}
