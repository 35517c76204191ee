/*
 * Checks that sound effects and background sounds start when their expansion files are there, and
 * switch themselves off when they cannot play. Effects are triggered through the settings screen's
 * float-bell button after Sounds.player is cleared. Background sounds are triggered by opening
 * location 0 with Fishing.open. Results are read from Sounds.player, BackSounds.state and
 * BackSounds.player, and GameEngine's sound flags.
 */
package com.lorriza.truefishing

import android.view.View
import com.lorriza.truefishing.util.BackSounds
import com.lorriza.truefishing.util.Sounds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import standin.StandIns
import java.io.File

/** Sound effects from the expansion file, and the background sounds of a location. */
@RunWith(RobolectricTestRunner::class)
class SoundsTest {
    @Before
    fun setUp() {
        Host.startServers()
    }

    @After
    fun tearDown() {
        Fishing.close()
        GameEngine.timer?.cancel()
        StandIns.stop()
    }

    /** The bell of the float-sound option: an effect played from the sounds in the OBB. */
    private fun ringTheBell() {
        // Clearing the player first means any non-null player afterwards came from this click.
        Sounds.player = null
        val act = Host.fromMain(R.id.main_settings, ActSettings::class.java)
        act.findViewById<View>(R.id.float_bell).performClick()
    }

    @Test
    fun effectsLoadFromTheExpansionFile() {
        Fishing.main()
        ringTheBell()
        assertNotNull(Sounds.player)
        assertTrue(GameEngine.sounds)
    }

    @Test
    fun effectsTurnOffWithoutTheExpansionFile() {
        Fishing.main()
        // The main OBB is deleted before the bell, so the load fails and GameEngine.sounds is
        // turned off.
        File(Fishing.app.obbDir, "main.956." + Fishing.app.packageName).delete()
        ringTheBell()
        assertNull(Sounds.player)
        assertFalse(GameEngine.sounds)
    }

    @Test
    fun locationPlaysItsBackgroundSounds() {
        // Media info of 60 s lets ShadowMediaPlayer prepare the track. Without a provider, as in
        // the last test, BackSounds ends at state 0 with backsounds off.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        Fishing.open(0)
        assertEquals(1, BackSounds.state)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(BackSounds.player).state)
    }

    @Test
    fun backgroundSoundsTurnOffWhenTheyCannotPlay() {
        Fishing.open(0)
        assertEquals(0, BackSounds.state)
        assertFalse(GameEngine.backsounds)
    }
}
