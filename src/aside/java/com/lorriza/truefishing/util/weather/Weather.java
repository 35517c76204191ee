/*
 * Mutable weather state for a location, overwritten by UpdateWeather.
 */
package com.lorriza.truefishing.util.weather;

public final class Weather {

    public int loc_id;
    public int nextWeatherHour;
    public int nextWeatherMinute;
    public double pressure;
    public double temp;
    public String type;

}
