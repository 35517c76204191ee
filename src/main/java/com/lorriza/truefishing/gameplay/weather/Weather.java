/*
 * Plain mutable holder of weather fields for one location, with no behaviour of its own.
 */
package com.lorriza.truefishing.gameplay.weather;

public class Weather {

    public String type;
    public double temp, pressure;
    public int nextWeatherHour, nextWeatherMinute;
    public int loc_id;
}
