/*
 * Allocates okio-backed writable buffers with a clamped capacity, and its companion makes sure
 * daily and final quest files exist under the app's quests directory. Daily slots are stamped with
 * a day of month in the "quests" shared preferences, and that stamp is compared with today to
 * decide when a slot is regenerated.
 */
package io.grpc.okhttp

import android.content.Context

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.classes.Quest
import com.lorriza.truefishing.gameplay.quests.EventDailyQuest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.internal.measurement.zznm
import com.google.android.gms.measurement.internal.zzdu
import com.google.android.gms.measurement.internal.zzdx
import com.google.android.gms.measurement.internal.zzdy

import io.grpc.internal.WritableBuffer
import io.grpc.internal.WritableBufferAllocator

import java.io.File
import java.util.GregorianCalendar

import okio.Buffer

open class OkHttpWritableBufferAllocator : zzdu, WritableBufferAllocator {
    override fun allocate(size: Int): WritableBuffer {
        // Clamp the requested size to between 4k and 1M
        val maxLength = 1024 * 1024
        val minLength = 4 * 1024
        // For example, a request of 100 bytes becomes 4096, 2,000,000 becomes 1,048,576, and 8192
        // passes through unchanged.
        var bufferSize = Math.max(minLength, size)
        bufferSize = Math.min(bufferSize, maxLength)
        return OkHttpWritableBuffer(Buffer(), bufferSize)
    }

    override fun zza_3(): Any? {
        // Read for its class initialization; the value itself is not used
        val flag: zzdx<Long> = zzdy.zza
        return zznm.zza.zza().zzE()
    }

    companion object {
        @JvmField
        val zza: OkHttpWritableBufferAllocator = OkHttpWritableBufferAllocator()

        @JvmStatic
        fun generateDailyQuests(c: Context) {
            val dir = "${GameEngine.getPath(c)}/quests/"

            val sp = c.getSharedPreferences("quests", 0)
            val d = GregorianCalendar().get(GregorianCalendar.DATE)
            var f: File
            for (i in 1..3) {
                // Slots 1, 2 and 3 map to files -3.bin, -4.bin and -5.bin.
                f = File("$dir${-i - 2}.bin")
                if (!f.exists()) {
                    // Today's day of month is stored before generating, so the stamp matches today
                    // on the next check.
                    sp.edit().putInt("daily_$i", d).apply()
                    EventDailyQuest.generateQuest(c, i)
                } else {
                    val q = Quest.deserialize(f)
                    if (q != null || EventDailyQuest.generateQuest(c, i) != null)
                        // A slot whose stored day differs from today, or is still the default 0,
                        // is restamped and regenerated.
                        if (sp.getInt("daily_$i", 0) != d) {
                            sp.edit().putInt("daily_$i", d).apply()
                            EventDailyQuest.generateQuest(c, i)
                        }
                }
            }
        }

        @JvmStatic
        fun generateFinalQuests(c: Context) {
            val dir = "${GameEngine.getPath(c)}/quests/"
            for (i in 1..3) {
                // Final slots 1 to 3 use files -6.bin to -8.bin and are generated only when
                // missing, with no date tracked.
                val f = File("$dir${-i - 5}.bin")
                if (!f.exists()) AdValue.generateQuest(c, i)
            }
        }
    }
}
