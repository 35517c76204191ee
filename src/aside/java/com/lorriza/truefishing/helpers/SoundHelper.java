/*
 * Plays a fixed set of game clips, loaded from the expansion zip into a SoundPool, through one
 * lazily created shared instance. create builds the pool and then loads every clip. A missing clip
 * releases the pool and switches props.sounds off. playFile maps a string key to a loaded sample
 * id and rebuilds the pool first if it was released. Only the looping reel clip keeps its stream
 * id, which is what stop uses.
 */
package com.lorriza.truefishing.helpers;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.lorriza.truefishing.GameEngine;

import java.io.IOException;

public class SoundHelper {

    private static SoundHelper instance;

    private final GameEngine props = GameEngine.getInstance();
    private SoundPool player;

    /**
     * Stream id of the last looping katushka play, and 0 until that clip has played.
     */
    private int streamId;

    /**
     * Sample ids returned by SoundPool.load, one per clip, which are handed back to play.
     */
    private int popl;
    private int leska;
    private int katushka;
    private int podsechka;
    private int kassa;
    private int fishcatch;
    private int pokl;
    private int feeder;

    /**
     * At most four clips sound at the same time.
     */
    private static final int MAX_STREAMS = 4;

    private SoundHelper() {create();}

    public static SoundHelper getInstance() {
        if (instance == null) {
            instance = new SoundHelper();
        }
        return instance;
    }

    /**
     * setup must run first, because loadSound loads into player. Returns false when any descriptor
     * is null, for example when OBBHelper has no open zip.
     */
    private boolean create() {
        setup();
        try {
            loadSounds();
        } catch (NullPointerException e) {
            releaseMP();
            props.sounds = false;
            return false;
        }
        return true;
    }

    private void setup() {
        // API 21 and later use the builder with game audio attributes. Older versions use the
        // plain constructor on the music stream.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attrs = getDefaultAudioAttrs();
            player = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).setAudioAttributes(attrs).build();
        } else {
            player = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }
    }

    @TargetApi(21)
    public static AudioAttributes getDefaultAudioAttrs() {
        AudioAttributes.Builder attrs = new AudioAttributes.Builder();
        attrs.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
        attrs.setUsage(AudioAttributes.USAGE_GAME);
        return attrs.build();
    }

    /**
     * The first null descriptor throws and stops loading, so later ids stay unset. create then
     * releases the pool together with the clips that were already loaded.
     */
    private void loadSounds() throws NullPointerException {
        OBBHelper obb = OBBHelper.getInstance();
        popl = loadSound(obb.getFd("sounds/popl.wav"));
        leska = loadSound(obb.getFd("sounds/leska.wav"));
        katushka = loadSound(obb.getFd("sounds/katushka.wav"));
        podsechka = loadSound(obb.getFd("sounds/podsechka.wav"));
        kassa = loadSound(obb.getFd("sounds/kassa.mp3"));
        fishcatch = loadSound(obb.getFd("sounds/catch.wav"));
        pokl = loadSound(obb.getFd("sounds/pokl.wav"));
        feeder = loadSound(obb.getFd("sounds/ring.wav"));
    }

    /**
     * Loads at priority 1 and closes the descriptor in finally, whether or not load succeeds; a
     * failure to close is ignored.
     */
    private int loadSound(AssetFileDescriptor afd) throws NullPointerException {
        if (afd == null) {
            throw new NullPointerException("Asset file descriptor = null");
        }
        try {
            return player.load(afd, 1);
        } finally {
            try {
                afd.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void releaseMP() {
        if (player != null) {
            // Setting player to null lets the next playFile call rebuild the pool through create.
            player.release();
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            player.stop(streamId);
        }
    }

    public void playFile(String file) {
        // While creation keeps failing, each call retries create, and an unknown key plays
        // nothing.
        if (player != null || create()) {
            switch (file) {
                case "popl":
                    // Unless noted below, clips play at volume 0.99 and priority 1, with no loop
                    // and at normal rate.
                    player.play(popl, 0.99f, 0.99f, 1, 0, 1.0f);
                    break;
                case "leska":
                    player.play(leska, 0.99f, 0.99f, 1, 0, 1.0f);
                    break;
                case "katushka":
                    // Loop -1 repeats the clip until stop is called.
                    streamId = player.play(katushka, 0.99f, 0.99f, 1, -1, 1.0f);
                    break;
                case "podsechka":
                    // podsechka plays at full volume and priority 0.
                    player.play(podsechka, 1.0f, 1.0f, 0, 0, 1.0f);
                    break;
                case "kassa":
                    player.play(kassa, 0.99f, 0.99f, 1, 0, 1.0f);
                    break;
                case "fishcatch":
                    player.play(fishcatch, 0.99f, 0.99f, 1, 0, 1.0f);
                    break;
                case "pokl":
                    // props.popltype picks the clip: "splash" plays the splash clip, and any other
                    // value plays the feeder ring.
                    if (props.popltype.equals("splash")) {
                        player.play(pokl, 0.99f, 0.99f, 1, 0, 1.0f);
                    } else {
                        player.play(feeder, 0.99f, 0.99f, 1, 0, 1.0f);
                    }
                    break;
                case "splash":
                    player.play(pokl, 0.99f, 0.99f, 1, 0, 1.0f);
                    break;
                case "feeder":
                    player.play(feeder, 0.99f, 0.99f, 1, 0, 1.0f);
                    break;
            }
        }
    }
}
