@file:JvmName("FileUtils")

package com.lorriza.truefishing.util

import java.io.File
import java.io.FilenameFilter

/**
 * Deletes direct children only. A non-empty subdirectory fails to delete and is skipped without
 * error.
 */
fun File.deleteFiles() {
    val files = listFiles() ?: return

    for (file in files) {
        file.delete()
    }
}

/**
 * Returns the smallest n from 1 to the entry count with no "n.json". For example, 1, 2 and 4
 * present gives 3. If none is free, it returns count + 1.
 */
fun getFreeID(path: String): Int {
    val list = File(path).list() ?: throw IllegalStateException("Path is not available: $path")
    val len = list.size

    if (len > 0) {
        for (i in 1..len) {
            if (!File(path, "$i.json").exists()) return i
        }
    }

    return len + 1
}

fun File.isEmpty(path: String): Boolean {
    val list = File(this, path).list()

    // A missing or unreadable directory counts as empty.
    return list== null || list.isEmpty()
}

val FILE_FILTER = FilenameFilter { _, name -> name.endsWith(".bin") }
