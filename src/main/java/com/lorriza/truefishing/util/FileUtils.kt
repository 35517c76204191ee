/*
 * Small file helpers: finding a free numbered ".json" slot in a directory, checking whether a
 * directory is empty, and a filter for ".bin" names.
 */
package com.lorriza.truefishing.util

import java.io.File
import java.io.FilenameFilter

object FileUtils {
    @JvmStatic
    fun getFreeID(path: String): Int {
        // Throws when the path cannot be listed, for example when it is not a directory.
        val list = File(path).list() ?: throw IllegalStateException("Path is not available: $path")
        val len = list.size

        // Returns the lowest missing number from 1 up to the entry count. With 1.json and 3.json
        // present, the count is 2 and the result is 2. If none is missing, the result is count +
        // 1.
        if (len > 0) {
            for (i in 1..len) {
                if (!File(path, "$i.json").exists()) return i
            }
        }

        return len + 1
    }

    @JvmStatic
    fun isEmpty(dir: File, path: String): Boolean {
        val list = File(dir, path).list()

        // A directory that cannot be listed also counts as empty.
        return list== null || list.isEmpty()
    }

    @JvmField
    val FILE_FILTER = FilenameFilter { _, name -> name.endsWith(".bin") }
}
