/*
 * Plays background sounds through one shared static MediaPlayer. playFile() picks a random track
 * id for the current location and time of day from an int array in props.currentAct, opens it from
 * the sounds asset folder, and sets state to 1 on success. When a track ends, onCompletion resets
 * the player and calls playFile() again, so tracks follow one another while lookups succeed.
 * stop() acts only when state is non-zero.
 */
package com.lorriza.truefishing.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lorriza.truefishing.GameEngine;

import java.io.IOException;
import java.util.Calendar;
import java.util.NoSuchElementException;

public final class BackSounds implements MediaPlayer.OnCompletionListener {
    public static final BackSounds INSTANCE = new BackSounds();
    public static final GameEngine props = GameEngine.INSTANCE;
    public static final AssetsHelperImpl assets = AssetsHelperImpl.getInstance();

    public static MediaPlayer player;
    // 0 - stopped, 1 - playing
    public static int state;

    static {
        MediaPlayer mplayer = new MediaPlayer();
        mplayer.setAudioAttributes(Sounds.getDefaultAudioAttrs(true));
        player = mplayer;
    }

    public static AssetFileDescriptor getFd(String fileName) {
        return assets.getFd("sounds/" + fileName);
    }

    public static boolean playFile(AssetFileDescriptor fd) {
        MediaPlayer p = player;
        try {
            p.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            p.prepare();
            p.start();
        } catch (Throwable e) {
            // Any failure while setting up or starting playback turns background sounds off in
            // props.
            props.backsounds = false;
            return false;
        }
        return true;
    }

    public static void stop() {
        if (player != null && state != 0) {
            player.stop();
            // The reset returns the player to idle so a later playFile() can set a new data
            // source.
            player.reset();
            state = 0;
        }
    }

    @Override
    public void onCompletion(MediaPlayer p) {
        p.reset();
        playFile();
    }

    public void playFile() {
        // Returns without playing when locID is -1 or there is no current activity.
        if (props.locID == -1 || props.currentAct == null) return;

        MediaPlayer mplayer = player;
        if (mplayer == null) {
            mplayer = new MediaPlayer();
            mplayer.setAudioAttributes(Sounds.getDefaultAudioAttrs(true));
            player = mplayer;
        }

        // Starts a track when state is 0, or when state is 1 but the player has gone idle; &&
        // binds before ||.
        if (state == 0 || state == 1 && !mplayer.isPlaying()) {
            player.setOnCompletionListener(this);
            String locID = props.locID == -2 ? "selfbase" : String.valueOf(props.locID);
            int h = props.time.get(Calendar.HOUR_OF_DAY);
            // Hours 5 through 21 choose day tracks, others night; e.g. locID 3 at hour 23 reads
            // loc3_sounds_night and plays night/<chosen id>.mp3.
            String folder = h >= 5 && h < 22 ? "day" : "night";
            int[] sounds = HTML.getIntArray(props.currentAct, "loc" + locID + "_sounds_" + folder);
            if (sounds.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            int r = sounds[Random.INSTANCE.nextInt(sounds.length)];
            AssetFileDescriptor fd = getFd(folder + '/' + r + ".mp3");
            if (fd != null) {
                // A null descriptor leaves state unchanged; otherwise the descriptor is closed
                // whatever the result.
                state = playFile(fd) ? 1 : 0;
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
