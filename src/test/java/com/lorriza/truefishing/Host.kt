package com.lorriza.truefishing

import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import standin.StandIns
import java.io.File

/**
 * What the host (Android) gives the app before it starts: the expansion files where Android puts
 * them, and, for the online tests, the stand-in servers. Used by the tests and by Start.
 */
object Host {
    val buildDir = File(System.getProperty("tf.buildDir") ?: "target")

    /** The OBB files go to getObbDir(), the sounds file to getExternalFilesDir(null). */
    fun placeExpansionFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.addExternalDir("ext")
        val app = RuntimeEnvironment.getApplication()
        // Environment.getExternalStorageState(dir) (InvBackup) answers for the app's external folders too
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null)!!.parentFile!!, Environment.MEDIA_MOUNTED)
        val obb = File(buildDir, "obb")
        for (f in obb.listFiles()!!) {
            val dir = if (f.name.startsWith("sounds")) app.getExternalFilesDir(null)!! else app.obbDir
            f.copyTo(File(dir, f.name), overwrite = true)
        }
    }

    fun startServers(): String {
        val url = StandIns.start()
        StandIns.seedExpansionFiles(File(buildDir, "obb"))
        return url
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(cls: Class<T>): T {
        val act = Robolectric.buildActivity(cls).setup().get()
        idle()
        return act
    }

    /** Starts ActMain, clicks its button, and starts the screen the click asked for (it must be cls). */
    fun <T : Activity> fromMain(button: Int, cls: Class<T>): T {
        val main = start(ActMain::class.java)
        main.findViewById<View>(button).performClick()
        val intent = shadowOf(main).nextStartedActivity
        check(intent.component?.className == cls.name) { "$button started ${intent.component}" }
        val act = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return act
    }

    /** A tap on row pos of a list, with the row view its adapter makes. */
    fun clickRow(lv: AdapterView<*>, pos: Int) =
        lv.performItemClick(lv.adapter.getView(pos, null, lv), pos, lv.adapter.getItemId(pos))

    /** The texts of every visible TextView under the view, in layout order. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
