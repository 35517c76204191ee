/*
 * Plays looping background ambience for the current location from a zip archive of sound files.
 * The archive is opened once by init, and getFd looks sound entries up in it. playFile(String)
 * picks a random day or night track, and playFile(fd) feeds it to the single shared MediaPlayer.
 * Because this object is the completion listener, each finished track is followed by a new random
 * one. The state field tracks the player: 0 is idle, 1 and 3 are playing, 2 and 4 are paused, and
 * pause and resume swap 1 with 2 and 3 with 4.
 */
package com.lorriza.truefishing.util

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.dialogs.SoundsDownloadDialog
import java.io.File
import java.util.Calendar

object BackSounds : MediaPlayer.OnCompletionListener {
    @JvmField
    var player: MediaPlayer? = null
    @JvmField
    var sounds: ZipResourceFile? = null
    @JvmField
    var state = 0
    @JvmField
    val props = GameEngine.getInstance()

    init {
        player = create()
    }

    private fun create(): MediaPlayer {
        val mp = MediaPlayer()

        if (Build.VERSION.SDK_INT >= 21) {
            mp.setAudioAttributes(Sounds.getDefaultAudioAttrs(true))
        } else {
            @Suppress("DEPRECATION")
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }

        return mp
    }

    /**
     * Returns null when the archive has not been opened or has no entry for the path.
     */
    fun getFd(path: String): AssetFileDescriptor? {
        val so = sounds ?: return null
        val entry = so.mHashMap[path] ?: return null

        return entry.assetFileDescriptor
    }

    fun getSoundsFile(context: Context): File? {
        val dir = kotlin.runCatching { context.getExternalFilesDir(null) }.getOrNull() ?: return null

        return File(dir, "sounds.564.obb")
    }

    /** Downloads the sounds archive to file; a finished download opens it (init). */
    fun download(act: BaseActivity, file: File) {
        SoundsDownloadDialog(act, file, null).execute()
    }

    fun init(file: File) {
        // Opens the archive at most once. If opening fails, sounds stays null and the backsounds
        // setting is switched off.
        if (sounds != null) return

        sounds = kotlin.runCatching {
            ZipResourceFile(file.path)
        }.onFailure {
            props.backsounds = false
        }.getOrNull()
    }

    override fun onCompletion(mp: MediaPlayer) {
        // Reset returns the player to its idle state so that playFile can set a new data source
        // for the next random track.
        mp.reset()
        playFile()
    }

    fun pause() {
        val mp = player ?: return

        if (state == 1 || state == 3) {
            mp.pause()
            state = if (state == 1) 2 else 4
        }
    }

    fun playFile() {
        // Nothing plays without a location or a current activity.
        if (props.locID == -1 || props.currentAct == null) {
            return
        }

        if (player == null) player = create()

        // A new track starts only from idle, or from state 1 once the previous track has finished.
        // A paused or already playing player is left alone.
        if (state == 0 || (state == 1 && !player!!.isPlaying)) {
            // when audio file finishes
            player!!.setOnCompletionListener(this)
        } else {
            return
        }

        // Location -2 uses the "selfbase" resource set. Any other location uses its numeric id, so
        // location 7 reads "loc7_sounds_day" or "loc7_sounds_night".
        val dir = if (props.locID == -2) "selfbase" else props.locID.toString()
        val time = props.time
        var part = "day"

        // Hours 0 to 4 and 22 to 23 count as night, so 21:xx is still day.
        if (5 > time.get(Calendar.HOUR_OF_DAY) || time.get(Calendar.HOUR_OF_DAY) > 21) {
            part = "night"
        }

        val files = HTML.getIntArray(props.currentAct!!, "loc" + dir + "_sounds_" + part)
        val file = "$part/${files.random()}.mp3"

        val fd = getFd(file)

        if (fd != null) {
            // State stays unchanged if the file is missing from the archive.
            state = if (playFile(fd)) 1 else 0
        }
    }

    @JvmStatic
    fun playFile(fd: AssetFileDescriptor): Boolean {
        // If any step fails, the player is reset and the backsounds setting is turned off. The
        // descriptor is closed either way.
        val mp = player!!

        return kotlin.runCatching {
            mp.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            mp.prepare()
            mp.start()
        }.onFailure {
            mp.reset()
            props.backsounds = false
        }.isSuccess.also { runCatching { fd.close() } }
    }

    fun resume() {
        val mp = player ?: return

        if (state == 2 || state == 4) {
            mp.start()
            state = if (state == 2) 1 else 3
        }
    }

    @JvmStatic
    fun stop() {
        val mp = player ?: return

        // Stopping and resetting puts the player back in idle, so the next playFile can start
        // fresh.
        if (state != 0) {
            mp.stop()
            mp.reset()
            state = 0
        }
    }
}
