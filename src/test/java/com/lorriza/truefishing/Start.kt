package com.lorriza.truefishing

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandIns
import java.io.File

/**
 * The start command (README): runs the program in its host, Robolectric: the App from the
 * manifest, then the launcher ActMain, with the stand-in servers up and the expansion files where
 * Android puts them. Saves a picture of the screen to <build>/start.png and prints its texts.
 * Its name keeps it out of the test run; it runs alone with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    @Test
    fun run() {
        Host.startServers()
        try {
            Host.placeExpansionFiles()
            val act = Host.start(ActMain::class.java)
            val root = act.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File(Host.buildDir, "start.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: ${png.absolutePath}")
            for (text in Host.texts(root)) println(text)
        } finally {
            StandIns.stop()
        }
    }
}
