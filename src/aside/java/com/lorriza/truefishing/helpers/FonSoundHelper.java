/*
 * Plays background ambience through one MediaPlayer, read from asset descriptors supplied by
 * OBBHelper. fontype records whether day/night ambience, rain or nothing is playing or paused, and
 * pause, resume and stop act only from matching states. Ambience plays a random numbered track,
 * and when it ends onCompletion resets the player and picks another. Rain loops one file with the
 * completion listener removed. A failed start releases the player and turns off props.fsounds.
 */
package com.lorriza.truefishing.helpers;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;

import com.lorriza.truefishing.GameEngine;

import java.io.IOException;
import java.util.Calendar;

public class FonSoundHelper implements MediaPlayer.OnCompletionListener {
    private static FonSoundHelper instance;
    private final GameEngine props = GameEngine.getInstance();
    private final OBBHelper obb;
    private MediaPlayer player;

    private FonType fontype = FonType.None;

    public static FonSoundHelper getInstance() {
        if (instance == null)
            instance = new FonSoundHelper();

        return instance;
    }

    private FonSoundHelper() {
        obb = OBBHelper.getInstance();
        create();
    }

    /**
     * Builds the player only if it is missing, but always re-attaches the completion listener,
     * which ambience relies on after playRain cleared it.
     */
    private void create() {
        if (player == null) {
            setup();
        }
        player.setOnCompletionListener(this);
    }

    private void setup() {
        player = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            player.setAudioAttributes(SoundHelper.getDefaultAudioAttrs());
        else
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void releaseMP() {
        if (player != null) {
            player.release();
            player = null;
        }
        fontype = FonType.None;
    }

    public void pause() {
        if (player != null && (fontype == FonType.Fon || fontype == FonType.Rain)) {
            player.pause();
            // Remembers which sound was paused so resume returns to it.
            fontype = (fontype == FonType.Fon ? FonType.FonPaused : FonType.RainPaused);
        }
    }

    public void resume() {
        if (player != null && (fontype == FonType.FonPaused || fontype == FonType.RainPaused)) {
            player.start();
            fontype = (fontype == FonType.FonPaused ? FonType.Fon : FonType.Rain);
        }
    }

    public void stop() {
        if (player != null && fontype != FonType.None) {
            player.stop();
            // reset returns the player to idle so a new data source can be set.
            player.reset();
            fontype = FonType.None;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // reset is needed before a new data source. fontype is still Fon and the player is idle,
        // so playFile picks a new track.
        mp.reset();
        playFile();
    }

    public void playFile() {
        if (player == null || fontype == FonType.None) create();

        // A new track starts only when nothing is active or ambience has stopped; paused states
        // and rain are left alone.
        if (fontype == FonType.None || (fontype == FonType.Fon && !player.isPlaying())) {
            // Track names run from 1.mp3 to 20.mp3.
            String file = props.rnd.nextInt(20)+1 + ".mp3";
            AssetFileDescriptor afd = obb.getFd(getPath(props.time.get(Calendar.HOUR_OF_DAY)).concat(file));
            if (afd != null) {
                fontype = playFile(afd) ? FonType.Fon : FonType.None;
            }
        }
    }

    public void playRain() {
        stop();
        if (player == null) create();
        // Without a listener, the end of the rain file never starts ambience.
        player.setOnCompletionListener(null);

        AssetFileDescriptor afd = obb.getFd("sounds/fon/rain/rain.mp3");
        if (afd != null) {
            if (playFile(afd)) {
                player.setLooping(true);
                fontype = FonType.Rain;
            } else {
                fontype = FonType.None;
            }
        }
    }

    /**
     * On failure it releases the player and returns false, so callers set fontype to None. The
     * descriptor is closed on every path.
     */
    private boolean playFile(@NonNull AssetFileDescriptor afd) {
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            player.start();
            return true;
        } catch (IOException | IllegalStateException e) {
            releaseMP();
            props.fsounds = false;
            return false;
        } finally {
            try {
                afd.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String getPath(int hour) {
        // Hours 5 through 21 use the day folder and the rest use night, so 21 is day and 22 is
        // night.
        return hour >= 5 && hour <= 21 ? "sounds/fon/day/" : "sounds/fon/night/";
    }

    private enum FonType {
        None, Fon, FonPaused, Rain, RainPaused
    }
}
