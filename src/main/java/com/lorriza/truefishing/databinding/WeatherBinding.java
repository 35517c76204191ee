/*
 * Base type for a weather item binding. It keeps the image view, the root LinearLayout and the
 * name text view that a subclass's view mapping passes in, plus the Weather variable. setWeather
 * is abstract, so how a new value reaches the views depends on the subclass.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.gameplay.weather.Weather;

public abstract class WeatherBinding extends ViewDataBinding {

    public final ImageView img;
    public final LinearLayout ll;
    public final TextView name;
    // variables
    public Weather mWeather;

    public WeatherBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView img
        , LinearLayout ll
        , TextView name) {
        super(bindingComponent, root, localFieldCount);
        this.img = img;
        this.ll = ll;
        this.name = name;
    }
    public abstract void setWeather(Weather Weather);

}
