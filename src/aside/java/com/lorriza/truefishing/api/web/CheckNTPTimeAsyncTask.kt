/*
 * Checks the device clock against a public time server and warns the player when it is off by a
 * minute or more. doInBackground sends one SNTP request over UDP and times the round trip with the
 * monotonic clock. It stores the corrected server time in client.mNtpTime and returns false on any
 * lookup, network or validation failure. onPostExecute compares that time with the wall clock and,
 * if the activity is still alive, shows a dialog the player cannot dismiss without choosing. The
 * dialog offers the date settings or turning the warning off.
 */
package com.lorriza.truefishing.api.web

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.support.v4.media.MediaDescriptionCompatApi21
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.async.AsyncTask
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Arrays
import java.util.concurrent.TimeUnit

class CheckNTPTimeAsyncTask(): AsyncTask<Unit, Boolean>() {
    /**
     * Carries the measured server time from doInBackground to onPostExecute.
     */
    val client = SntpClient()

    override fun doInBackground(vararg params: Unit): Boolean {
        val inetAddress = try {
            InetAddress.getByName("pool.ntp.org")
        } catch (e: UnknownHostException) {
            return false
        }
        try {
            DatagramSocket().use {
                // If no reply arrives within 10 s, receive throws and the outer catch returns
                // false.
                it.soTimeout = 10000
                // The same buffer is reused to receive the reply, so the request bytes are
                // overwritten by the server's packet.
                val buffer = ByteArray(48)
                val request = DatagramPacket(buffer, buffer.size, inetAddress, 123)
                buffer[0] = 0x1B.toByte()
                val requestTime = System.currentTimeMillis()
                // elapsedRealtime is unaffected by wall-clock changes, so the round trip is
                // measured with it.
                val requestTicks = SystemClock.elapsedRealtime()
                if (requestTime == 0L) {
                    // A zero wall-clock time leaves the transmit timestamp at bytes 40 to 47 all
                    // zero.
                    Arrays.fill(buffer, 40, 48, 0)
                } else {
                    // NTP timestamps count seconds from 1900, not from 1970
                    val seconds = requestTime / 1000L
                    val milliseconds = requestTime - seconds * 1000L
                    buffer[40] = (seconds + 2208988800L shr 24).toByte()
                    buffer[41] = (seconds + 2208988800L shr 16).toByte()
                    buffer[42] = (seconds + 2208988800L shr 8).toByte()
                    buffer[43] = (seconds + 2208988800L).toByte()
                    // Milliseconds become a 32-bit binary fraction of a second: 500 ms gives 500 *
                    // 2^32 / 1000 = 0x80000000.
                    val fraction = milliseconds * 0x100000000L / 1000L
                    buffer[44] = (fraction shr 24).toByte()
                    buffer[45] = (fraction shr 16).toByte()
                    buffer[46] = (fraction shr 8).toByte()
                    // The lowest fraction byte is filled randomly rather than from the time.
                    val rand = (Math.random() * 0xFF)
                    buffer[47] = rand.toInt().toByte()
                }
                it.send(request)
                val response = DatagramPacket(buffer, buffer.size)
                it.receive(response)
                val responseTicks = SystemClock.elapsedRealtime()
                // The receipt time is built from the request time plus monotonic ticks, so a clock
                // change during the request does not distort it.
                val responseTime = requestTime + (responseTicks - requestTicks)
                val leap = (buffer[0].toInt() shr 6 and 3).toByte()
                val mode = (buffer[0].toInt() and 7).toByte()
                val stratum = buffer[1].toInt() and 0xff
                val originateTime = SntpClient.readTimeStamp(buffer, 24)
                val receiveTime = SntpClient.readTimeStamp(buffer, 32)
                val transmitTime = SntpClient.readTimeStamp(buffer, 40)
                // SNTP offset is the mean of the two one-way differences; originate 1000, receive
                // 1600, transmit 1610 and response 1020 give (600 + 590) / 2 = 595 ms.
                val responseClockOffset = (receiveTime - originateTime + (transmitTime - responseTime)) / 2
                // This throws on an unacceptable reply, caught below, so mNtpTime is set only
                // after the check passes.
                SntpClient.checkValidServerReply(leap, mode, stratum, transmitTime)
                client.mNtpTime = responseTime + responseClockOffset
                return true
            }
        } catch (e: Exception) {
            return false
        }
    }

    override fun onPostExecute(result: Boolean) {
        if (result) {
            // A positive delta means the device clock is behind the server time.
            val deltaTime = client.mNtpTime - System.currentTimeMillis()
            // Differences under 60 000 ms are ignored; 90 000 ms becomes 1 minute through
            // toMinutes.
            if (Math.abs(deltaTime) >= 60000L) {
                val act = GameEngine.currentAct
                if (act != null && !MediaDescriptionCompatApi21.Builder.isDestroyedCompat(act)) {
                    val deltaMinutes = TimeUnit.MILLISECONDS.toMinutes(Math.abs(deltaTime)).toInt()
                    var timeString = GameEngine.getTime(act, deltaMinutes, false)
                    // getTime received the absolute minute count, so the sign is restored here.
                    timeString = if (deltaTime < 0) "-$timeString" else timeString
                    val alertDialogBuilder = AlertDialog.Builder(act)
                    alertDialogBuilder.setTitle(R.string.error)
                    alertDialogBuilder.setMessage(act.getString(R.string.time_error, timeString))
                    alertDialogBuilder.setPositiveButton(R.string.open_settings) { _, _ ->
                        val intent = Intent(Settings.ACTION_DATE_SETTINGS)
                        act.startActivity(intent)
                    }
                    // Writes show_ntp_warning = false to the settings preferences; nothing in this
                    // class reads that flag.
                    alertDialogBuilder.setNegativeButton(R.string.dont_show_again) { _, _ ->
                        act.getSharedPreferences("settings", Context.MODE_PRIVATE)
                                .edit().putBoolean("show_ntp_warning", false).apply()
                    }
                    alertDialogBuilder.setCancelable(false)
                    alertDialogBuilder.show()
                }
            }
        }
    }
}
