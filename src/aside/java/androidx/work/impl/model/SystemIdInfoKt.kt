package androidx.work.impl.model

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.internal.ads.zzcvi
import com.google.android.gms.internal.ads.zzczx
import com.google.android.gms.internal.measurement.zzrj
import com.google.android.gms.internal.measurement.zzrk
import com.google.android.gms.measurement.internal.zzec
import com.google.android.gms.measurement.internal.zzeg
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList

class SystemIdInfoKt : zzczx, zzec {
    override fun zza(value: Any?) {
        (value as zzcvi?)!!.zzl()
    }

    override fun zza(): Any? {
        // Reading the static list makes sure its class is initialized first.
        val list = zzeg.zzaH
        return (zzrj.zza.zzb.zza() as zzrk?)!!.zza()
    }

    companion object {
        @JvmField
        val INSTANCE = SystemIdInfoKt()

        @JvmField
        val ALT_INSTANCE = SystemIdInfoKt()

        /**
         * Returns the header itself, the delay stored in bytes 10-11 of the header
         * converted from 48 kHz samples to nanoseconds, and a fixed 80 ms pre-roll
         * in nanoseconds, each value as 8 native-order bytes.
         */
        @JvmStatic
        fun buildCodecHeaders(header: ByteArray): ArrayList<ByteArray?> {
            // Masking with 0xFF stops negative bytes from sign-extending. The header needs at
            // least 12 bytes or indexing throws.
            val headByte4 = header[11].toInt() and 0xFF
            val headByte3 = header[10].toInt() and 0xFF

            val list: ArrayList<ByteArray?> = ArrayList(3)
            list.add(header)
            // Bytes 10-11 are read little-endian, with byte 11 as the high byte; 0x38 then 0x01
            // gives 312 samples, and 312 * 1000000000 / 48000 = 6500000.
            var numSamples = (headByte4 shl 8 or headByte3).toLong()
            // Multiplying before dividing keeps precision, and Long holds even 65535 * 1000000000.
            numSamples = numSamples * 1000000000 / 48000
            list.add(
                ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(numSamples)
                    .array()
            )
            list.add(
                ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80000000)
                    .array()
            )
            return list
        }

        /**
         * Computes the packet duration in nanoseconds from the frame count
         * (low two bits of [toc], or [frameCode] for the variable case) and the
         * frame size selected by the configuration in the upper bits of [toc].
         */
        @JvmStatic
        fun getPacketDurationNs(toc: Byte, frameCode: Byte): Long {
            val frameCount: Int
            val duration: Int

            val toc = toc.toInt() and 0xFF
            // Code 3 takes the count from the low six bits of frameCode, so 0x05 means 5 frames.
            frameCount = when (toc and 0x3) {
                0 -> 1
                1, 2 -> 2
                else -> frameCode.toInt() and 0x3F
            }

            var config = toc shr 3
            val period = config and 0x3

            when {
                config >= 16 -> {
                    duration = 2500 shl period
                }
                // Only the lowest config bit matters here, giving 10000 or 20000.
                config >= 12 -> {
                    config = config and 0x1
                    duration = 10000 shl config
                }
                // Period 3 gives 60000 rather than the 80000 a shift would give.
                period == 3 -> {
                    duration = 60000
                }
                else -> {
                    duration = 10000 shl period
                }
            }

            // For toc 0x03 and frameCode 0x05, this is 5 * 10000 = 50000.
            return frameCount.toLong() * duration
        }

    }
}
