/*
 * Shows a list of Weather records as rows with place name, weather type, temperature and pressure.
 * It starts with an empty list, and names come from a string array loaded once in the constructor.
 * Pressure is cast to int, so 755.9 is shown as 755.
 */
package com.lorriza.truefishing.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorriza.truefishing.ActWeather;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.gameplay.weather.Weather;
import com.lorriza.truefishing.util.HTML;

import java.util.ArrayList;

public final class WeatherAdapter extends ArrayAdapter<Weather> {
    public final String[] loc_names;

    public WeatherAdapter(ActWeather context) {
        super(context, R.layout.weather_item, new ArrayList<>());
        // Each item's loc_id indexes this array, so every loc_id past row 0 must be a valid index
        // into it.
        loc_names = context.getResources().getStringArray(R.array.loc_names);
    }

    @NonNull
    @Override
    public View getView(int idx, View row, @NonNull ViewGroup parent) {
        // A recycled row is reused; a new one is inflated only when none is passed in.
        if (row == null)
            row = View.inflate(getContext(), R.layout.weather_item, null);
        Weather item = getItem(idx);

        // Row 0 always shows the self_base string, whatever its loc_id; other rows look up
        // loc_names.
        String name = idx == 0 ? getContext().getString(R.string.self_base) : loc_names[item.loc_id];
        ((TextView)row.findViewById(R.id.name)).setText(name);
        ((TextView)row.findViewById(R.id.type)).setText(HTML.getString(getContext(), "weather_" + item.type));
        ((TextView)row.findViewById(R.id.temp)).setText(getContext().getString(R.string.degrees, item.temp));
        ((TextView)row.findViewById(R.id.pressure)).setText(getContext().getString(R.string.mmHg, (int)item.pressure));

        return row;
    }
}
