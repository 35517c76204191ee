/*
 * Keeps one Weather record per location in a static list, restoring it from the weather
 * preferences at class load and rebuilding it with reset when stored values are missing or
 * invalid. It also drives the location screen's weather effects: setHandler attaches or detaches
 * the current ActLocation and pauses or resumes the background sound player, while startRain and
 * stopRain create and remove the rain or snow animation, its looping rain sound and the Thunder
 * task. All of this is static state shared across calls, with act linking it to the screen;
 * effects start only while act is set.
 */
package com.lorriza.truefishing.gameplay.weather;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.App;
import com.lorriza.truefishing.BaseActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.gameplay.Cards;
import com.lorriza.truefishing.util.AssetsHelperImpl;
import com.lorriza.truefishing.util.BackSounds;
import com.lorriza.truefishing.util.PermitRunnable;
import com.lorriza.truefishing.util.PermitRunnableKt;
import com.lorriza.truefishing.util.Random;
import com.lorriza.truefishing.util.Sounds;
import com.lorriza.truefishing.util.ZipResourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import kotlin.collections.ArraysKt;

public final class WeatherController {
    public static final GameEngine props = GameEngine.INSTANCE;

    /**
     * Running thunder task, or null; only one is kept, and it is cancelled before being dropped.
     */
    public static Thunder thunder;
    /**
     * Current rain or snow animation, or null; stopRain needs act to be set whenever this is.
     */
    public static Rain rain;
    /**
     * Location screen the effects draw on, or null when none is attached; readers copy it to a
     * local first so it cannot turn null between the check and the use.
     */
    public static volatile ActLocation act;

    /**
     * Index 0 holds location -2 and index i + 1 holds location i, for 0 <= i < Cards.count;
     * getWeather and reset use the same mapping.
     */
    public static final ArrayList<Weather> weathers;
    /**
     * Per-location tables indexed like weathers, so each needs at least Cards.count + 1 entries;
     * index 18, for example, has a minimum of -35.
     */
    public static final int[] min_temps = {5, 10, 10, 10, 12, 10, 10, 15, 5, 5, 5, 8, 10, 18, 22, 4, 7, 22, -35, 10, 18, 10, 5, 10, 20, 18, 1, -10, 15, 5, -50};
    public static final int[] max_temps = {35, 30, 28, 28, 32, 29, 31, 36, 26, 24, 27, 27, 31, 35, 38, 28, 30, 40, -5, 35, 35, 30, 25, 45, 40, 38, 22, 10, 40, 25, -10};
    public static final int[] min_pressures = {695, 730, 735, 735, 725, 715, 730, 735, 695, 700, 715, 720, 720, 740, 730, 740, 735, 745, 715, 740, 740, 720, 705, 740, 730, 720, 735, 740, 740, 740, 740};

    static {
        weathers = new ArrayList<>(Cards.count + 1);
        final SharedPreferences sp = App.INSTANCE.getApplicationContext().getSharedPreferences("weather", 0);

        // Covers -2 and 0 to Cards.count - 1; -1 gets no record.
        for (int i = -2; i < Cards.count; ++i) {
            if (i == -1) continue;
            Weather w = new Weather();
            w.loc_id = i;
            // Location -2 takes index 0, the others are shifted by one
            int id = i == -2 ? 0 : i + 1;
            // Unsaved values fall back to defaults, temperature 10 above the minimum: location 17
            // maps to index 18 and gets -35 + 10 = -25.
            w.temp = sp.getFloat("temp_"+ w.loc_id, min_temps[id] + 10);
            String t = "sunny";
            // Only above zero can the default differ from sunny; nextInt(4) returning 1, 2 or 3
            // picks cloudy, rain or thunder, anything else keeps sunny, so location 17 starts
            // sunny.
            if (w.temp > 0) switch (Random.INSTANCE.nextInt(4)) {
                case 1: t = "cloudy"; break;
                case 2: t = "rain"; break;
                case 3: t = "thunder"; break;
            }
            w.type = sp.getString("type_"+ w.loc_id, t);
            w.pressure = sp.getFloat("pressure_"+ w.loc_id, min_pressures[id] + 10);
            // The next change defaults to three hours after the game clock, wrapped past midnight,
            // e.g. 22 becomes 1.
            int hour = props.time.get(Calendar.HOUR_OF_DAY) + 3;
            if (hour > 23) hour -= 24;
            w.nextWeatherHour = sp.getInt("next_hour_"+ w.loc_id, hour);
            w.nextWeatherMinute = sp.getInt("next_minute_"+ w.loc_id, 0);
            // An empty type or a NaN stored value replaces the whole record with reset defaults.
            if (w.type == null || w.type.isEmpty() || Double.isNaN(w.temp) || Double.isNaN(w.pressure))
                reset(w);
            weathers.add(w);
        }
    }

    public static Weather getWeather(int loc_id) {
        int id = loc_id == -2 ? 0 : loc_id + 1;
        return weathers.get(id);
    }

    /** The picture for the time of day and the weather, with its rain, snow or thunder. */
    public static void loadLocImage() {
        // Copied to a local so the null check and the call see the same screen even if setHandler
        // clears the field meanwhile.
        ActLocation act = WeatherController.act;
        if (act != null) act.runOnUiThread(new PermitRunnable(act, PermitRunnableKt.CLASS_LOC_IMAGE));
    }

    public static void loadLocImage(String time) {
        ActLocation act = WeatherController.act;
        if (act != null)
            act.runOnUiThread(() -> act.binding.loc.setImageBitmap(
                    AssetsHelperImpl.getInstance().getBitmap("locs/" + props.locID + "/" + time + ".jpg")));
    }

    public static void reset(Weather w) {
        // -1 has no record, so it is left untouched.
        if (w.loc_id == -1) return;
        int id = w.loc_id == -2 ? 0 : w.loc_id + 1;
        w.temp = min_temps[id] + 10;
        String t = "sunny";
        if (w.temp > 0) switch (Random.INSTANCE.nextInt(4)) {
            case 1: t = "cloudy"; break;
            case 2: t = "rain"; break;
            case 3: t = "thunder"; break;
        }
        w.type = t;
        // Location -2 gets 30 above its minimum pressure, others 10; for -2 this differs from the
        // static block's default of 10.
        w.pressure = min_pressures[id] + (w.loc_id == -2 ? 30 : 10);
        // Read from the game clock, so callers must set the clock before resetting.
        w.nextWeatherHour = props.time.get(Calendar.HOUR_OF_DAY) + 3;
        if (w.nextWeatherHour > 23) w.nextWeatherHour -= 24;
        w.nextWeatherMinute = 0;
    }

    public static void resetWeather() {
        // The clock is set to 06:00 today before resetting because reset reads it, so each
        // record's next change becomes 9:00.
        props.time = new GregorianCalendar();
        props.time.set(Calendar.HOUR_OF_DAY, 6);
        props.time.set(Calendar.MINUTE, 0);
        for (Weather w : weathers) {
            reset(w);
        }
    }

    public static final void setHandler(ActLocation act) {
        // Null detaches; effects are stopped while act is still set, because stopRain clears the
        // rain view through act.
        if (act == null) {
            stopRain();
            if (thunder != null) thunder.cancel();
            thunder = null;

            MediaPlayer player = BackSounds.player;
            if (player != null) {
                int state = BackSounds.state;
                // States 1 and 3 are paused and moved to 2 and 4, and attaching reverses this;
                // startRain uses 3 for the looping rain sound.
                if (state == 1 || state == 3) {
                    player.pause();
                    BackSounds.state = state == 1 ? 2 : 4;
                }
            }
            WeatherController.act = null;
        } else if (WeatherController.act == null) {
            WeatherController.act = act;
            loadLocImage();

            MediaPlayer player = BackSounds.player;
            if (player != null) {
                int state = BackSounds.state;
                if (state == 2 || state == 4) {
                    player.start();
                    BackSounds.state = state == 2 ? 1 : 3;
                }
            }
        }
    }

    public static void startRain(boolean thunder, boolean snow) {
        BaseActLocation act = WeatherController.act;
        // Nothing starts without a screen or with effects turned off.
        if (act == null || !props.showEffects) return;

        // An existing animation is kept, so repeated calls change only the thunder.
        if (WeatherController.rain == null) {
            Rain rain = new Rain();
            // Starts as loaded and is cleared when any frame fails; a failed animation is neither
            // shown nor stored, so the next call tries again.
            rain.loaded = true;
            AssetsHelperImpl assets = AssetsHelperImpl.getInstance();
            ZipResourceFile obb = assets.obb;
            if (obb != null && assets.loaded) {
                // Snow uses five frames and rain three, each shown for 150 ms.
                if (snow) {
                    for (int i = 0; i < 5; ++i) {
                        Drawable frame = loadFrame(assets, "locs/snow/"+ i +".png");
                        if (frame == null) {
                            rain.loaded = false;
                            break;
                        }
                        rain.addFrame(frame, 150);
                    }
                } else {
                    for (int i = 0; i < 3; ++i) {
                        Drawable frame = loadFrame(assets, "locs/rain/"+ i +".png");
                        if (frame == null) {
                            rain.loaded = false;
                            break;
                        }
                        rain.addFrame(frame, 150);
                    }
                }
            }

            if (rain.loaded) {
                act.binding.rain.setImageDrawable(rain);
                rain.start();
                WeatherController.rain = rain;
            }

            // The rain sound plays only with a shown rain animation, never for snow, and only with
            // background sounds on; it replaces whatever BackSounds was playing.
            if (rain.loaded && props.backsounds && !snow) {
                BackSounds.stop();

                if (BackSounds.player == null) {
                    MediaPlayer player = new MediaPlayer();
                    player.setAudioAttributes(Sounds.getDefaultAudioAttrs(true));
                    BackSounds.player = player;
                }
                // Removes any completion listener set earlier, since the rain sound loops.
                BackSounds.player.setOnCompletionListener(null);

                GameEngine soundProps = BackSounds.props;
                int[] forestLocs = soundProps.currentAct.getResources().getIntArray(R.array.forest_rain_locs);
                // Locations listed in forest_rain_locs use rain/forest.mp3, the others
                // rain/rain.mp3.
                String path = "rain/" + (ArraysKt.contains(forestLocs, soundProps.locID) ? "forest" : "rain") + ".mp3";

                AssetFileDescriptor afd = null;
                ZipResourceFile sounds = BackSounds.sounds;
                if (sounds != null) {
                    ZipResourceFile.ZipEntryRO entry = sounds.mHashMap.get(path);
                    if (entry != null) afd = entry.getAssetFileDescriptor();
                }
                if (afd != null) {
                    // Success sets state 3 (looping rain), failure state 0; with no entry found,
                    // the state is left as it was.
                    if (BackSounds.playFile(afd)) {
                        BackSounds.player.setLooping(true);
                        BackSounds.state = 3;
                    } else {
                        BackSounds.state = 0;
                    }
                }
            }
        }

        // Runs even when rain already existed: a thunder request starts a task if none runs, and
        // any other call cancels the running one.
        if (thunder) {
            if (WeatherController.thunder == null) {
                WeatherController.thunder = new Thunder(act.binding.thunder);
                WeatherController.thunder.execute();
            }
        } else {
            if (WeatherController.thunder != null) WeatherController.thunder.cancel();
            WeatherController.thunder = null;
        }
    }

    /**
     * Returns null when the stream cannot be read or decoded, which startRain treats as a failed
     * frame; the stream is closed either way.
     */
    private static Drawable loadFrame(AssetsHelperImpl assets, String path) {
        try (InputStream in = assets.getInputStream(path)) {
            return Drawable.createFromStream(in, null);
        } catch (IOException e) {
            return null;
        }
    }

    public static void stopRain() {
        // The rain view and background sounds are touched only when an animation exists, and act
        // must still be set here; thunder is cancelled regardless.
        if (rain != null) {
            rain.stop();
            act.binding.rain.setImageDrawable(null);
            rain = null;
            BackSounds.stop();
        }
        if (thunder != null) thunder.cancel();
        thunder = null;
    }
}
