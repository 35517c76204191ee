package com.lorriza.truefishing.util

import com.lorriza.truefishing.App
import java.io.File

/**
 * The game logs, one file per type (LogType): HTML fragments appended as events happen and read
 * back whole by the log views.
 */
object Logger {
    object LogType {
        /** Location events. */
        const val GENERAL = 0
        /** Tour events (bot and online tours). */
        const val TOUR = 1
        /** Chat messages. */
        const val ONLINE = 2
    }

    private fun getFile(type: Int) = File(App.getContext().filesDir, "log$type.html")

    @JvmStatic
    @Synchronized
    fun write(msg: String, type: Int) = getFile(type).appendText(msg)

    @JvmStatic
    @Synchronized
    fun deleteLog(type: Int) {
        getFile(type).delete()
    }

    /** The whole log, or "" when nothing was logged. */
    @JvmStatic
    @Synchronized
    fun readAll(type: Int): String = getFile(type).let { if (it.exists()) it.readText() else "" }
}

fun write(msg: String, type: Int) = Logger.write(msg, type)

fun deleteLog(type: Int) = Logger.deleteLog(type)
