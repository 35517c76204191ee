/*
 * Runs a loop on a background thread that waits a random time, flashes a random lightning picture
 * in an ImageView, then, after a further delay that grows with the first wait, plays a near,
 * middle or far thunder sound. The loop hands each step to onProgressUpdate as a Params through
 * publishProgress, and onProgressUpdate applies it to the view or to the MediaPlayer. The
 * lightning bitmap and the player are shared between the loop and those callbacks, and onCancelled
 * clears the image and releases the player.
 */
package com.lorriza.truefishing.gameplay.weather;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.util.AssetsHelperImpl;
import com.lorriza.truefishing.util.AsyncTask;
import com.lorriza.truefishing.util.BackSounds;
import com.lorriza.truefishing.util.Random;
import com.lorriza.truefishing.util.Sounds;
import com.lorriza.truefishing.util.ZipResourceFile;

public final class Thunder extends AsyncTask {
    public final ImageView img;
    public final GameEngine props;
    public final AssetsHelperImpl assets;

    /**
     * Picture shown by action 0; the loop reloads it at the start of each cycle, so each strike
     * can use a different one.
     */
    public Bitmap lightning;
    /**
     * Plays the thunder sounds; null when background sounds were off at construction and no sound
     * has played yet, and set back to null by onCancelled.
     */
    public MediaPlayer player;

    public Thunder(ImageView img) {
        this.img = img;
        props = GameEngine.INSTANCE;
        assets = AssetsHelperImpl.getInstance();

        int num = Random.INSTANCE.nextInt(20);
        lightning = assets.getBitmap("locs/thunder/" + num + ".png");

        // The player is created here if background sounds are on at construction, otherwise case 2
        // creates it when first needed.
        if (props.backsounds) {
            player = new MediaPlayer();
            player.setAudioAttributes(Sounds.getDefaultAudioAttrs(false));
        }
    }

    @Override
    public final void doInBackground$1() {
        while (true) {
            // A new picture is picked before the wait, so it is ready when the flash begins.
            int num = Random.INSTANCE.nextInt(20);
            lightning = assets.getBitmap("locs/thunder/" + num + ".png");

            Params params = new Params(0);
            // Wait before the strike in milliseconds, nextInt(6, 90) seconds, e.g. 40 gives 40000
            // ms; this value later picks the sound band.
            params.delay = Random.INSTANCE.nextInt(6, 90) * 1000L;
            try {
                Thread.sleep(params.delay);
            } catch (InterruptedException e) {
                // An interrupt during the wait ends the loop and the task.
                break;
            }

            // Flash the lightning on and off
            for (int i = 1; i < 5; ++i) {
                publishProgress(params);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
                params.action = params.action == 0 ? 1 : 0;
            }

            if (mCancelled.get()) return;

            // The longer the wait before the lightning, the farther it is and the later its thunder is heard
            Params sound = new Params(2);
            num = Random.INSTANCE.nextInt(1, 4);

            // For example, a 40000 ms wait falls in the second band, and if nextInt(14) returns 5
            // the sound waits (5 + 14) * 100 = 1900 ms and plays middle<num>.
            if (6000 <= params.delay && params.delay < 34000) {
                sound.delay = Random.INSTANCE.nextInt(14) * 100L;
                sound.name = "near" + num;
            }
            if (34000 <= params.delay && params.delay < 62000) {
                sound.delay = (Random.INSTANCE.nextInt(14) + 14) * 100L;
                sound.name = "middle" + num;
            }
            if (62000 <= params.delay && params.delay < 90000) {
                sound.delay = (Random.INSTANCE.nextInt(14) + 28) * 100L;
                sound.name = "far" + num;
            }

            try {
                Thread.sleep(sound.delay);
            } catch (InterruptedException e) {
                break;
            }

            // Action 2 asks onProgressUpdate to play thunder/<name>.mp3.
            publishProgress(sound);
            if (mCancelled.get()) return;
        }
    }

    @Override
    public final void onCancelled() {
        // Hides any lightning left visible if the task stops mid-flash.
        img.setImageBitmap(null);

        // A player exists only if the constructor or a sound update made one.
        if (player == null) return;
        player.stop();
        player.release();
        // Cleared so nothing reuses the released player.
        player = null;
    }

    @Override
    public final void onProgressUpdate(Object params) {
        Params p = (Params) params;
        switch (p.action) {
            case 0:
                img.setImageBitmap(lightning);
                break;
            case 1:
                img.setImageBitmap(null);
                break;
            case 2:
                // With background sounds off, only the sound step is skipped; flashes still show.
                if (!props.backsounds) break;
                if (player == null) {
                    player = new MediaPlayer();
                    player.setAudioAttributes(Sounds.getDefaultAudioAttrs(false));
                }
                // reset returns the player to the idle state that setDataSource requires, dropping
                // the previous thunder.
                player.reset();

                AssetFileDescriptor afd = null;
                // Sounds are found by path in the archive's entry map; a missing archive or entry
                // ends the update silently.
                ZipResourceFile sounds = BackSounds.sounds;
                if (sounds != null) {
                    ZipResourceFile.ZipEntryRO entry =
                            (ZipResourceFile.ZipEntryRO) sounds.mHashMap.get("thunder/" + p.name + ".mp3");
                    if (entry != null) afd = entry.getAssetFileDescriptor();
                }
                if (afd == null) return;

                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    player.prepare();
                    player.start();
                } catch (Exception ignored) {
                } finally {
                    try {
                        afd.close();
                    } catch (Exception ignored) {}
                }
                break;
        }
    }

    private static class Params {
        // 0 - show lightning, 1 - hide lightning, 2 - play thunder sound
        int action;
        long delay;
        String name;

        Params(int action) {
            this.action = action;
        }
    }
}
