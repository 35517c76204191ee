/*
 * A single shared SoundPool plays the game's short effects and a looping reel sound. The pool is
 * built and every sample loaded on first access to the object. If that fails, sounds are switched
 * off in GameEngine and playFile tries to rebuild the pool on each later call. The SND_ constants
 * select which stored sample id is played.
 */
package com.lorriza.truefishing.util

import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioAttributes.CONTENT_TYPE_MUSIC
import android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION
import android.media.AudioAttributes.USAGE_GAME
import android.media.SoundPool
import com.lorriza.truefishing.GameEngine

object Sounds {
    const val SND_CASH = 1
    const val SND_CATCH = 2
    const val SND_FLOAT = 3
    const val SND_GONE = 4
    const val SND_HOOK = 5
    const val SND_REEL = 6
    const val SND_RING = 7
    const val SND_SIGNAL = 8
    // Plays signal or ring depending on the float sound setting
    const val SND_FLOAT_SOUND = 9

    val props = GameEngine
    var player: SoundPool? = null
    /**
     * These are sample ids returned by SoundPool.load; they stay 0 until loadSounds assigns them.
     */
    var cash = 0; var catch1 = 0; var catch2 = 0; var gone = 0
    var float_throw = 0; var hook = 0; var reel = 0; var reel2 = 0
    /**
     * streamId holds only the latest reel stream, so stop ends that one loop and nothing else.
     */
    var ring = 0; var signal = 0; var streamId = 0

    init {
        create()
    }

    fun create(): Boolean {
        // runCatching covers both building and loading, so a missing asset aborts the remaining
        // loads and takes the failure branch.
        val res = runCatching {
            val aa = getDefaultAudioAttrs(false)
            player = SoundPool.Builder().setMaxStreams(3).setAudioAttributes(aa).build()
            loadSounds()
        }.onFailure {
            player?.release()
            player = null
            // Turning off props.sounds on failure is a side effect the rest of the game sees.
            props.sounds = false
        }
        return res.isSuccess
    }

    @JvmStatic
    fun getDefaultAudioAttrs(ringtone: Boolean): AudioAttributes {
        val builder = AudioAttributes.Builder()
        // ringtone changes only the content type; the usage is game in both cases.
        if (ringtone)
            builder.setContentType(CONTENT_TYPE_MUSIC)
        else
            builder.setContentType(CONTENT_TYPE_SONIFICATION)

        builder.setUsage(USAGE_GAME)
        return builder.build()
    }

    /**
     * Throws if player or fd is null (fd is null for a file missing from the OBB), so call it only
     * after the pool is built. Loading is asynchronous.
     */
    fun loadSound(fd: AssetFileDescriptor?): Int = fd!!.use { player!!.load(it, 1) }

    fun loadSounds() {
        val helper = AssetsHelperImpl.getInstance()
        cash = loadSound(helper.getFd("sounds/cash.mp3"))
        catch1 = loadSound(helper.getFd("sounds/catch1.wav"))
        catch2 = loadSound(helper.getFd("sounds/catch2.mp3"))
        gone = loadSound(helper.getFd("sounds/gone.mp3"))
        float_throw = loadSound(helper.getFd("sounds/float.wav"))
        hook = loadSound(helper.getFd("sounds/hook.wav"))
        reel = loadSound(helper.getFd("sounds/reel.mp3"))
        reel2 = loadSound(helper.getFd("sounds/reel2.mp3"))
        ring = loadSound(helper.getFd("sounds/ring.wav"))
        signal = loadSound(helper.getFd("sounds/signal.wav"))
    }

    fun playFile(file: Int, sq: Boolean) {
        // A null pool is rebuilt here; if that fails, the call does nothing.
        if (player == null && !create()) return
        with(player!!) {
            when (file) {
                SND_CASH -> play(cash, 0.99f, 0.99f, 1, 0, 1f)
                SND_CATCH -> play(Random.select(catch1, catch2), 0.99f, 0.99f, 1, 0, 1f)
                SND_FLOAT -> play(float_throw, 0.99f, 0.99f, 1, 0, 1f)
                SND_GONE -> play(gone, 0.99f, 0.99f, 1, 0, 1f)
                SND_HOOK -> play(hook, 0.99f, 0.99f, 1, 0, 1f)
                // A loop value of -1 repeats until stopped, hence the stream id is stored for
                // stop; sq selects reel2.
                SND_REEL -> streamId = play(if (sq) reel2 else reel, 0.99f, 0.99f, 1, -1, 1f)
                SND_RING -> play(ring, 0.99f, 0.99f, 1, 0, 1f)
                SND_SIGNAL -> play(signal, 0.99f, 0.99f, 1, 0, 1f)
                // Any setting other than exactly "signal" plays the ring sample.
                SND_FLOAT_SOUND -> play(if (props.float_sound == "signal") signal else ring, 0.99f, 0.99f, 1, 0, 1f)
                else -> {}
            }
        }
    }

    fun stop() {
        player?.stop(streamId)
    }
}
