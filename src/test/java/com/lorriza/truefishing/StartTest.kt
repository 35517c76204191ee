package com.lorriza.truefishing

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appStartsAndHubShowsItsButtons() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        Host.placeExpansionFiles()
        val act = Host.start(ActMain::class.java)
        val texts = Host.texts(act.window.decorView)
        println(texts)
        assertTrue(texts.isNotEmpty())
    }
}
