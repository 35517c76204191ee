/*
 * Keeps one Weather record for location -2 and for each of locations 0 to 19, restores them from
 * the "weather" SharedPreferences with defaults from resource arrays, and writes them back in
 * saveWeather. newWeather drifts temperature and pressure by weather type and time of day.
 * newWeatherType, given the current hour and minute, switches a location's weather once its
 * scheduled time arrives and schedules the next change. An ActLocation attached through setHandler
 * gets the matching background image, rain or snow animation, thunder task and looping sounds, and
 * detaching it stops them. List index 0 holds location -2 and index n+1 holds location n, the same
 * index used into the min_temps, max_temps and min_pressures arrays.
 */
package com.lorriza.truefishing.util.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.widget.ImageView;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.ArrayUtils;
import com.lorriza.truefishing.util.BackSounds;
import com.annimon.stream.IntStream;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public final class WeatherController {
    final GameEngine props = GameEngine.getInstance();
    final BackSounds backsounds = BackSounds.getInstance();
    /**
     * Read inside the runnable that loadLocImage posts to the UI thread, and set or cleared only
     * through setHandler; while it is null, loadLocImage and startRain do nothing.
     */
    public volatile ActLocation act;

    /**
     * Built once by loadWeather in the order -2, 0, 1, ..., 19, so it holds 21 entries and each
     * entry's index equals its resource-array index.
     */
    private List<Weather> weathers;
    private static WeatherController instance = null;

    /**
     * Set only while startRain has created an animation and cleared by stopRain or
     * setHandler(null); loadLocImage skips the ambient track while it is set.
     */
    Rain rain;
    private Thunder thunder;

    /**
     * The first call builds the instance, and its constructor loads every location's weather from
     * preferences; later calls return that same object.
     */
    public static WeatherController getInstance() {
        if (instance == null) instance = new WeatherController();
        return instance;
    }

    private WeatherController() {
        loadWeather();
    }

    /**
     * A non-null activity is ignored while another one is attached, so switching screens needs
     * setHandler(null) first. On detach each running effect is stopped along with its sound, then
     * background sounds are paused; on attach the location image is loaded before sounds resume.
     */
    public final void setHandler(ActLocation act) {
        if (act == null) {
            this.act = null;

            if (rain != null) {
                rain.stop();
                rain = null;
                backsounds.stop();
            }

            if (thunder != null) {
                thunder.cancel();
                thunder = null;
                backsounds.stop();
            }

            backsounds.pause();
        } else if (this.act == null) {
            this.act = act;
            loadLocImage();
            backsounds.resume();
        }
    }

    private void loadWeather() {
        Context ctx = AppInit.getContext();
        SharedPreferences prefs = ctx.getSharedPreferences("weather", Context.MODE_PRIVATE);
        weathers = new ArrayList<>(21);

        // Location -1 has no weather of its own; location -2 is stored at index 0
        for (int i = -2; i < 20; i++) {
            if (i == -1) continue;

            Weather w = new Weather();
            w.loc_id = i;
            // j maps a location id to its array index: -2 to 0, 0 to 1, 19 to 20.
            int j = w.loc_id == -2 ? 0 : w.loc_id+1;

            // The default is the location's minimum temperature plus 10, used only when nothing is
            // stored.
            w.temp = prefs.getFloat("temp_" + w.loc_id, ctx.getResources().getIntArray(R.array.min_temps)[j]+10);

            // Java evaluates the default argument before the lookup, so getRandomWeatherType draws
            // a random number even when a type is stored; locations whose temperature is not above
            // zero start sunny.
            w.type = prefs.getString("type_" + w.loc_id,
                    w.temp > 0 ? getRandomWeatherType(ctx) : ctx.getString(R.string.weather_sun));

            w.pressure = prefs.getFloat("pressure_" + w.loc_id,
                    ctx.getResources().getIntArray(R.array.min_pressures)[j]+10);

            // By default the next change comes three game hours from now, on the hour.
            w.nextWeatherHour = prefs.getInt("next_hour_" + w.loc_id, getNextHour());
            w.nextWeatherMinute = prefs.getInt("next_minute_" + w.loc_id, 0);

            // Reset weather whose stored type matches none of the known types
            if (!IntStream.of(R.string.weather_sun, R.string.weather_cloudy,
                    R.string.weather_rain, R.string.weather_thunder, R.string.weather_snow)
                    .mapToObj(ctx::getString)
                    .anyMatch(s -> w.type.equals(s))) {
                // After the reset, the next change is taken from getNextHour instead of the fixed
                // 9:00 that resetWeather sets.
                resetWeather(ctx, w);
                w.nextWeatherHour = getNextHour();
            }

            weathers.add(w);
        }
    }

    /**
     * Writes the same five keys per location that loadWeather reads, so a later load restores this
     * state; apply() stores them asynchronously.
     */
    public final void saveWeather(Context ctx) {
        SharedPreferences.Editor ed = ctx.getSharedPreferences("weather", Context.MODE_PRIVATE).edit();

        for (Weather w : weathers) {
            ed.putString("type_" + w.loc_id, w.type);
            ed.putFloat("temp_" + w.loc_id, (float)w.temp);
            ed.putFloat("pressure_" + w.loc_id, (float)w.pressure);
            ed.putInt("next_hour_" + w.loc_id, w.nextWeatherHour);
            ed.putInt("next_minute_" + w.loc_id, w.nextWeatherMinute);
        }

        ed.apply();
    }

    /**
     * Sun, cloudy, rain and thunder each have a 1 in 4 chance, and snow is never returned here, so
     * snow only appears through newWeatherType.
     */
    private String getRandomWeatherType(Context ctx) {
        switch (props.rnd.nextInt(4)) {
            case 1: return ctx.getString(R.string.weather_cloudy);
            case 2: return ctx.getString(R.string.weather_rain);
            case 3: return ctx.getString(R.string.weather_thunder);
            default: return ctx.getString(R.string.weather_sun);
        }
    }

    /**
     * Uses the same mapping as loadWeather: -2 reads index 0 and id n reads index n+1. Id -1 also
     * lands on index 0 and gets location -2's record, and ids above 19 fall outside the list.
     */
    public final Weather getWeather(int loc_id) {
        return weathers.get(loc_id == -2 ? 0 : loc_id+1);
    }

    /**
     * The four hour ranges cover 0 to 23 without overlap, so exactly one image set loads: 5-12
     * morning, 13-17 day, 18-22 evening, 23-4 night. For example, hour 4 matches only h < 5 and
     * loads "night".
     */
    public final void loadLocImage() {
        int h = props.time.get(Calendar.HOUR_OF_DAY);

        if (h > 4 && h < 13)  loadLocImage("morning");
        if (h > 12 && h < 18) loadLocImage("day");
        if (h > 17 && h < 23) loadLocImage("evening");
        if (h > 22 || h < 5)  loadLocImage("night");
    }

    /**
     * The captured activity is checked before posting, and act is checked again inside the
     * runnable because setHandler(null) may clear it before the UI thread runs the block. Sun and
     * cloudy stop rain and with it thunder, rain and snow stop only thunder and share the "_rain"
     * image, and thunder starts rain plus thunder.
     */
    private void loadLocImage(final String time) {
        final ActLocation a = act;
        if (a == null) return;

        a.runOnUiThread(() -> {
            String type = getWeather(props.locID).type;
            if (act == null || act.Loc == null) return;

            if (type.equals(act.getString(R.string.weather_sun))) {
                stopRain();
                act.Loc.setImageBitmap(act.obb.getLocImage(time, props.locID));
            }

            if (type.equals(act.getString(R.string.weather_cloudy))) {
                stopRain();
                act.Loc.setImageBitmap(act.obb.getLocImage(time+"_clouds", props.locID));
            }

            if (type.equals(act.getString(R.string.weather_rain))) {
                stopThunder();
                startRain(false, false);
                act.Loc.setImageBitmap(act.obb.getLocImage(time+"_rain", props.locID));
            }

            if (type.equals(act.getString(R.string.weather_snow))) {
                stopThunder();
                startRain(false, true);
                act.Loc.setImageBitmap(act.obb.getLocImage(time+"_rain", props.locID));
            }

            if (type.equals(act.getString(R.string.weather_thunder))) {
                startRain(true, false);
                act.Loc.setImageBitmap(act.obb.getLocImage(time+"_rain", props.locID));
            }

            // The ambient track plays only when no rain is active, because startRain replaces it
            // with a looping rain sound, and never on location 17.
            if (props.backsounds && rain == null && props.locID != 17) {
                backsounds.playFile();
            }
        });
    }

    /**
     * An existing Rain is kept as it is, so a later call with a different snowflakes value does
     * not switch between rain and snow until stopRain clears it.
     */
    final void startRain(boolean needThunder, boolean snowflakes) {
        if (act == null || !props.showEffects) return;

        if (rain == null) {
            rain = new Rain((ImageView)act.findViewById(R.id.loc_rain), snowflakes);

            // Only animate when all frames were loaded
            if (rain.getNumberOfFrames() == (snowflakes ? 5 : 3)) {
                rain.start();
            }

            if (props.backsounds && props.locID != 17) {
                // Stops the current track before reusing backsounds.main and clears any completion
                // listener left from the previous track. It then picks "forest.mp3" when the
                // location id is in forest_rain_locs, otherwise "rain.mp3".
                backsounds.stop();
                if (backsounds.main == null) backsounds.main = BackSounds.create();
                backsounds.main.setOnCompletionListener(null);
                AssetFileDescriptor fd = backsounds.getFd("rain/" + (
                        ArrayUtils.contains(backsounds.props.currentAct.getIntArray(R.array.forest_rain_locs), backsounds.props.locID) ? "forest" : "rain"
                )+".mp3");
                // A missing file leaves state unchanged; otherwise state becomes 3 after a
                // successful start and 0 after a failed one.
                if (fd != null) {
                    if (backsounds.playFile(fd)) {
                        backsounds.main.setLooping(true);
                        backsounds.state = 3;
                    } else {
                        backsounds.state = 0;
                    }
                }
            }
        }

        // Thunder is created at most once while it runs, and a false flag cancels any running
        // thunder, which is how rain and snow end it.
        if (needThunder) {
            if (thunder == null) {
                thunder = new Thunder((ImageView)act.findViewById(R.id.loc_thunder));
                thunder.execute();
            }
        } else {
            stopThunder();
        }
    }

    /**
     * Also stops thunder, even when no rain was running.
     */
    final void stopRain() {
        if (rain != null) {
            rain.stop();
            rain = null;
            backsounds.stop();
        }

        stopThunder();
    }

    /**
     * Cancels only the thunder task and leaves the rain animation and sound running.
     */
    final void stopThunder() {
        if (thunder != null) {
            thunder.cancel();
            thunder = null;
        }
    }

    /**
     * Moves the game clock to 06:00 of the current date before resetting every location.
     */
    public final void resetWeather(Context ctx) {
        props.time = new GregorianCalendar();
        props.time.set(Calendar.HOUR_OF_DAY, 6);
        props.time.set(Calendar.MINUTE, 0);

        for (Weather w : weathers) {
            resetWeather(ctx, w);
        }
    }

    /**
     * Pressure restarts at the minimum plus 30 for location -2 and plus 10 elsewhere, where
     * loadWeather's default uses plus 10 for all. For example, a minimum of 740 gives 770 and 750.
     * The next change is fixed at 9:00.
     */
    private void resetWeather(Context ctx, Weather w) {
        if (w.loc_id == -1) return;
        int j = w.loc_id == -2 ? 0 : w.loc_id+1;

        w.temp = ctx.getResources().getIntArray(R.array.min_temps)[j]+10;

        w.type = w.temp > 0 ? getRandomWeatherType(ctx) : ctx.getString(R.string.weather_sun);

        w.pressure = ctx.getResources().getIntArray(R.array.min_pressures)[j]+(w.loc_id == -2 ? 30 : 10);

        w.nextWeatherHour = 9;
        w.nextWeatherMinute = 0;
    }

    /**
     * Each call moves every location's temperature and pressure one fixed step, chosen by weather
     * type and by whether the hour falls in the day range of 6 to 17, and stops at bounds taken
     * from the resource arrays at index i.
     */
    public final void newWeather(Context ctx) {
        final int h = props.time.get(Calendar.HOUR_OF_DAY);
        int m = 0;
        int[] min_temps = ctx.getResources().getIntArray(R.array.min_temps);
        int[] max_temps = ctx.getResources().getIntArray(R.array.max_temps);
        int[] min_pressures = ctx.getResources().getIntArray(R.array.min_pressures);

        for (int i = 0; i < weathers.size(); i++) {
            Weather w = weathers.get(i);

            // Below zero only sun, cloudy and snow change the values, so rain and thunder records
            // keep theirs, and sunny pressure climbs to the minimum plus 40.
            if (w.temp < 0) {
                int min_temp = min_temps[i];
                int max_temp = max_temps[i];
                int min_pressure = min_pressures[i];

                if (w.type.equals(ctx.getString(R.string.weather_sun))) {
                    if (h >= 6 && h < 18) {
                        if (w.temp < max_temp) w.temp += 0.7;
                        if (w.pressure < min_pressure + 40) w.pressure += 0.7;
                    } else {
                        if (w.temp > min_temp) w.temp -= 0.7;
                        if (w.pressure < min_pressure + 40) w.pressure += 0.7;
                    }
                }

                if (w.type.equals(ctx.getString(R.string.weather_cloudy))) {
                    if (h >= 6 && h < 18) {
                        if (w.temp < max_temp) w.temp += 0.4;
                        if (w.pressure > min_pressure) w.pressure -= 0.3;
                    } else {
                        if (w.temp > min_temp + 5) w.temp -= 0.4;
                        if (w.pressure > min_pressure) w.pressure -= 0.3;
                    }
                }

                if (w.type.equals(ctx.getString(R.string.weather_snow))) {
                    if (h >= 6 && h < 18) {
                        if (w.temp < max_temp) w.temp += 0.25;
                        if (w.pressure > min_pressure) w.pressure -= 0.4;
                    } else {
                        if (w.temp > min_temp + 10) w.temp -= 0.25;
                        if (w.pressure > min_pressure) w.pressure -= 0.4;
                    }
                }
            } else {
                // m is how far pressure may rise above the minimum: 80 for location -2 and 40
                // elsewhere. For example, with a minimum of 740, a sunny location -2 gains 0.5 per
                // call until it reaches 820.
                if (w.loc_id == -2) {
                    m = 80;
                } else {
                    m = 40;
                }

                if (w.type == null) resetWeather(ctx, w);

                if (w.type.equals(ctx.getString(R.string.weather_sun))) {
                    if (h >= 6 && h < 18) {
                        if (w.temp < max_temps[i]) w.temp += 0.5;
                        if (w.pressure < min_pressures[i] + m) w.pressure += 0.5;
                    } else {
                        if (w.temp > min_temps[i] + 5) w.temp -= 0.25;
                        if (w.pressure < min_pressures[i] + m) w.pressure += 0.5;
                    }
                }

                if (w.type.equals(ctx.getString(R.string.weather_cloudy))) {
                    if (h >= 6 && h < 18) {
                        if (w.temp < max_temps[i]-5) w.temp += 0.25;
                        if (w.pressure < min_pressures[i] + m) w.pressure += 0.3;
                    } else {
                        if (w.temp > min_temps[i] + 5) w.temp -= 0.15;
                        if (w.pressure < min_pressures[i] + m) w.pressure += 0.3;
                    }
                }

                // Rain and thunder cool the location and lower its pressure down to the minimums,
                // and thunder moves fastest, dropping pressure by 1.0 per call.
                if (w.type.equals(ctx.getString(R.string.weather_rain))) {
                    if (h >= 6 && h < 18) {
                        if (w.temp > min_temps[i] + 5) w.temp -= 0.25;
                        if (w.pressure > min_pressures[i]) w.pressure -= 0.3;
                    } else {
                        if (w.temp > min_temps[i]) w.temp -= 0.5;
                        if (w.pressure > min_pressures[i]) w.pressure -= 0.3;
                    }
                }

                if (w.type.equals(ctx.getString(R.string.weather_thunder))) {
                    if (h >= 6 && h < 18) {
                        if (w.temp > min_temps[i] + 5) w.temp -= 0.75;
                        if (w.pressure > min_pressures[i]) w.pressure -= 1.0;
                    } else {
                        if (w.temp > min_temps[i]) w.temp -= 1.0;
                        if (w.pressure > min_pressures[i]) w.pressure -= 1.0;
                    }
                }
            }
        }
    }

    /**
     * Does nothing while props.onlinetour is set. Only records whose stored hour and minute equal
     * the arguments exactly are changed, so a minute the caller skips is never caught up.
     */
    public final void newWeatherType(Context ctx, int hour, int minute) {
        if (props.onlinetour) return;

        for (Weather w : weathers) {
            if (hour == w.nextWeatherHour && minute == w.nextWeatherMinute) {
                // Cold locations alternate: sun or snow turn cloudy, and any other type becomes
                // sun or snow at even odds.
                if (w.temp < 0) {
                    if (w.type.equals(ctx.getString(R.string.weather_sun)) || w.type.equals(ctx.getString(R.string.weather_snow))) {
                        w.type = ctx.getString(R.string.weather_cloudy);
                    } else {
                        switch (props.rnd.nextInt(2)) {
                            case 0:
                                w.type = ctx.getString(R.string.weather_sun);
                                break;
                            case 1:
                                w.type = ctx.getString(R.string.weather_snow);
                                break;
                        }
                    }
                } else {
                    // Warm locations move one step along sun, cloudy, rain, thunder: sun always
                    // clouds over, cloudy goes to sun or rain, rain to cloudy or thunder, and
                    // thunder to cloudy or rain; snow is left unchanged.
                    if (w.type.equals(ctx.getString(R.string.weather_sun))) {
                        w.type = ctx.getString(R.string.weather_cloudy);
                    } else if (w.type.equals(ctx.getString(R.string.weather_cloudy))) {
                        switch (props.rnd.nextInt(2)) {
                            case 0:
                                w.type = ctx.getString(R.string.weather_sun);
                                break;
                            case 1:
                                w.type = ctx.getString(R.string.weather_rain);
                                break;
                        }
                    } else if (w.type.equals(ctx.getString(R.string.weather_rain))) {
                        switch (props.rnd.nextInt(2)) {
                            case 0:
                                w.type = ctx.getString(R.string.weather_cloudy);
                                break;
                            case 1:
                                w.type = ctx.getString(R.string.weather_thunder);
                                break;
                        }
                    } else if (w.type.equals(ctx.getString(R.string.weather_thunder))) {
                        switch (props.rnd.nextInt(2)) {
                            case 0:
                                w.type = ctx.getString(R.string.weather_cloudy);
                                break;
                            case 1:
                                w.type = ctx.getString(R.string.weather_rain);
                                break;
                        }
                    }
                }

                // The next change falls 1 to 6 hours later for sun and cloudy, 1 to 4 for rain and
                // 1 to 2 for thunder and snow, at the current minute plus 0 to 59. For example,
                // rain at 22:50 with draws 3 and 30 gives hour 26, wrapped to 2, and minute 80,
                // wrapped to 20, so 02:20; the minute wrap does not advance the hour. A type
                // matching none leaves the hour at 0.
                int nh = 0;
                int nm = props.rnd.nextInt(60)+minute;
                // w2 is the same record as w, looked up again by its id.
                Weather w2 = getWeather(w.loc_id);

                if (w2.type.equals(ctx.getString(R.string.weather_sun))) nh = props.rnd.nextInt(6)+hour+1;
                if (w2.type.equals(ctx.getString(R.string.weather_cloudy))) nh = props.rnd.nextInt(6)+hour+1;
                if (w2.type.equals(ctx.getString(R.string.weather_rain))) nh = props.rnd.nextInt(4)+hour+1;
                if (w2.type.equals(ctx.getString(R.string.weather_thunder))) nh = props.rnd.nextInt(2)+hour+1;
                if (w2.type.equals(ctx.getString(R.string.weather_snow))) nh = props.rnd.nextInt(2)+hour+1;
                if (nh > 23) nh -= 24;
                if (nm > 59) nm -= 60;
                w2.nextWeatherHour = nh;
                w2.nextWeatherMinute = nm;

                // Only the location on screen refreshes its image and effects.
                if (w.loc_id == props.locID) {
                    loadLocImage();
                }
            }
        }
    }

    /**
     * For example, at hour 22 it returns 25 - 24 = 1.
     */
    private int getNextHour() {
        int nextwh = props.time.get(Calendar.HOUR_OF_DAY)+3;
        if (nextwh > 23) nextwh -= 24;
        return nextwh;
    }
}
