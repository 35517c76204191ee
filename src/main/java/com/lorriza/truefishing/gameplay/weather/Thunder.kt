/*
 * Runs an endless background loop of lightning strikes over the given ImageView. Each pass waits a
 * random 6 to 89 seconds and flashes a randomly picked lightning image. After a further delay it
 * asks for a thunder sample whose bank depends on that wait. Each step goes out as a Params
 * through publishProgress, and onProgressUpdate shows or clears the bitmap or plays the sample
 * through a MediaPlayer that exists only when back sounds are on. Cancelling ends the loop, clears
 * the view and releases the player.
 */
package com.lorriza.truefishing.gameplay.weather

import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.widget.ImageView

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.async.AsyncTask
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.BackSounds
import com.lorriza.truefishing.util.Sounds

class Thunder(val img: ImageView) : AsyncTask<Unit, Thunder.Params, Unit>() {
    val props: GameEngine = GameEngine.getInstance()
    val obb: AssetsHelperImpl = AssetsHelperImpl.getInstance()

    var lightning: Bitmap? = obb.getThunderImage(props.rnd.nextInt(20))
    var player: MediaPlayer?

    init {
        player = if (props.backsounds) {
            val p = MediaPlayer()
            if (Build.VERSION.SDK_INT >= 21) p.setAudioAttributes(Sounds.getDefaultAudioAttrs(false))
            else p.setAudioStreamType(AudioManager.STREAM_MUSIC)
            p
        } else null
    }

    override fun doInBackground(vararg params: Unit) {
        while (true) {
            lightning = obb.getThunderImage(props.rnd.nextInt(20))
            val flash = Params(0)
            // nextInt(84) gives 0 to 83, so the wait is 6000 to 89000 ms; a roll of 40 gives 46000
            // ms.
            flash.delay = (props.rnd.nextInt(84) + 6) * 1000L
            try { Thread.sleep(flash.delay) } catch (e: InterruptedException) { break }

            // Flash the lightning on and off
            for (i in 1..4) {
                publishProgress(flash)
                try { Thread.sleep(50L) } catch (e: InterruptedException) { break }
                flash.action = if (flash.action == 0) 1 else 0
            }

            if (isCancelled) break

            val sound = Params(2)
            val variant = (props.rnd.nextInt(3) + 1)

            // The farther the strike, the later and quieter the thunder
            if (flash.delay in 6000..33999) {
                sound.delay = props.rnd.nextInt(14) * 100L
                sound.name = "near$variant"
            }
            if (flash.delay in 34000..61999) {
                sound.delay = (props.rnd.nextInt(14) + 14) * 100L
                sound.name = "middle$variant"
            }
            if (flash.delay in 62000..89999) {
                sound.delay = (props.rnd.nextInt(14) + 28) * 100L
                sound.name = "far$variant"
            }

            try { Thread.sleep(sound.delay) } catch (e: InterruptedException) { break }
            publishProgress(sound)

            if (isCancelled) break
        }
    }

    override fun onCancelled() {
        img.setImageBitmap(null)
        if (player != null) {
            player!!.stop()
            player!!.release()
            player = null
        }
    }

    override fun onProgressUpdate(vararg values: Params) {
        when (values[0].action) {
            0 -> img.setImageBitmap(lightning)
            1 -> img.setImageBitmap(null)
            2 -> {
                if (props.backsounds) {
                    player!!.let {
                        // Reset returns the player to idle so a new data source can be set for
                        // each strike. A missing file skips playback, and play errors are ignored
                        // while the descriptor is still closed.
                        it.reset()
                        val fd = BackSounds.getFd("thunder/" + values[0].name + ".mp3")
                        if (fd != null)
                            try {
                                it.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                                it.prepare()
                                it.start()
                            } catch (ignored: Exception) {
                            } finally {
                                fd.close()
                            }
                    }
                }
            }
        }
    }

    class Params(var action: Int) {
        var delay = 0L
        var name = ""
    }
}
