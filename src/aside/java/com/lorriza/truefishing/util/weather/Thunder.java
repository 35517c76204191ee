/*
 * Background loop that fakes a thunderstorm on an ImageView. After a random wait it flashes a
 * lightning bitmap. After a further delay that grows with that wait, it plays a near, middle or
 * far thunder clip. doInBackground only sleeps and publishes Params, and onProgressUpdate on the
 * UI thread draws or plays them. Sound goes through one MediaPlayer, which exists only if
 * background sounds were on at construction. Cancelling clears the image and releases the player.
 */
package com.lorriza.truefishing.util.weather;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.ImageView;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.async.AsyncTask;
import com.lorriza.truefishing.util.BackSounds;
import com.lorriza.truefishing.util.OBBHelper;
import com.lorriza.truefishing.util.Sounds;

import java.io.IOException;

final class Thunder extends AsyncTask<Void, Thunder.Params, Void> {

    /**
     * Worker-to-UI message: action 0 shows the lightning, 1 clears it and 2 plays the clip in
     * name. Delay is the wait before that step, in milliseconds.
     */
    static final class Params {
        int action, delay;
        String name = "";
    }

    private final ImageView img;
    private final GameEngine props = GameEngine.getInstance();
    private final OBBHelper obb = OBBHelper.getInstance();
    private final BackSounds sounds = BackSounds.getInstance();
    private MediaPlayer player;
    private Bitmap lightning;

    Thunder(ImageView img) {
        this.img = img;
        lightning = obb.getThunderImage(props.rnd.nextInt(20));

        if (props.backsounds) {
            player = new MediaPlayer();
            //noinspection deprecation
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                player.setAudioAttributes(Sounds.getDefaultAudioAttrs(false));
            else player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    protected Void doInBackground(Void... none) {
        while (true) {
            Params params = new Params();
            params.action = 0;
            // nextInt(84) gives 0 to 83, so the wait is 6000 to 89000 ms; a draw of 40 gives
            // 46000.
            params.delay = (6 + props.rnd.nextInt(84)) * 1000;
            lightning = obb.getThunderImage(props.rnd.nextInt(20));

            try {
                Thread.sleep(params.delay);
            } catch (InterruptedException e) {
                return null;
            }

            // Four updates 50 ms apart (show, hide, show, hide), so the flash ends with an empty
            // view; one Params instance is toggled after each publish.
            for (int i = 1; i < 5; i++) {
                publishProgress(params);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
                params.action = (params.action == 0) ? 1 : 0;
            }

            if (mCancelled.get()) return null;

            // the thunder sound is delayed and chosen by the distance of the lightning
            Params sound = new Params();
            sound.action = 2;
            int tmp = 1 + props.rnd.nextInt(3);

            // The strike wait sets the distance. A wait from 6000 to 33999 ms gives a near clip
            // after 0 to 1300 ms. From 34000 to 61999 ms it gives a middle clip after 1400 to 2700
            // ms. From 62000 ms up it gives a far clip after 2800 to 4100 ms. For example, 46000
            // gives "middle" plus a suffix of 1 to 3.
            if (params.delay >= 6000 && params.delay < 34000) {
                sound.delay = 100 * props.rnd.nextInt(14);
                sound.name = "near" + tmp;
            }
            if (params.delay >= 34000 && params.delay < 62000) {
                sound.delay = 100 * (14 + props.rnd.nextInt(14));
                sound.name = "middle" + tmp;
            }
            if (params.delay >= 62000 && params.delay < 90000) {
                sound.delay = 100 * (28 + props.rnd.nextInt(14));
                sound.name = "far" + tmp;
            }

            try {
                Thread.sleep(sound.delay);
            } catch (InterruptedException e) {
                return null;
            }

            publishProgress(sound);
            if (mCancelled.get()) return null;
        }
    }

    @Override
    protected void onProgressUpdate(Params... params) {
        switch (params[0].action) {
            case 0:
                img.setImageBitmap(lightning);
                break;
            case 1:
                img.setImageBitmap(null);
                break;
            case 2:
                if (!props.backsounds || player == null) break;
                String name = params[0].name;

                // Reset lets the same player take a new data source; a missing asset returns early
                // with nothing played.
                player.reset();
                AssetFileDescriptor afd = sounds.getFd("thunder/" + name + ".mp3");
                if (afd == null) return;
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    player.prepare();
                    player.start();
                } catch (IOException | IllegalStateException ignored) {
                } finally {
                    try {
                        // The descriptor is closed whether or not playback started; load or state
                        // errors skip only this clip.
                        afd.close();
                    } catch (IOException ignored) {}
                }
                break;
        }
    }

    @Override
    protected void onCancelled() {
        img.setImageBitmap(null);
        // The player is null when background sounds were off at construction.
        if (player == null) return;
        player.stop();
        player.release();
        player = null;
    }
}
