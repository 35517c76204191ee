/*
 * Describes the separately installed full package: its version code, and whether it came from
 * either of two accepted installer packages. The result is null when the package is not installed
 * or cannot be queried, because runCatching swallows the lookup exception.
 */
package com.lorriza.truefishing.util

import android.content.Context

class KeyInfo private constructor(val version: Int, val licensed: Boolean) {
    companion object {
        fun getKeyInfo(context: Context): KeyInfo? {
            val pm = context.packageManager

            return kotlin.runCatching {
                val version = pm.getPackageInfo("com.lorriza.truefishing.full", 0).versionCode
                val source = pm.getInstallerPackageName("com.lorriza.truefishing.full")
                KeyInfo(version, source == "com.android.vending" || source == "com.yandex.store")
            }.getOrNull()
        }
    }
}
