package com.lorriza.truefishing.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.api.web.SntpClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Asks pool.ntp.org for the time and warns when the device clock is a minute or more off; as the
 * warning's "don't show again" button it stores the user's choice to silence it. The SntpClient
 * is created once per checker.
 */
public final class NTPTimeChecker implements DialogInterface.OnClickListener {

    public final SharedPreferences sp;
    public final SntpClient client;

    public NTPTimeChecker(SharedPreferences sp) {
        this.sp = sp;
        client = new SntpClient();
    }

    /**
     * Ignores which button was pressed. apply() writes the flag in the background, so a read right
     * after may see the old value.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("show_ntp_warning", false);
        spe.apply();
    }

    /**
     * Sends one NTP request (blocking, up to 10 s) and keeps the server's time in client.mNtpTime.
     * Any failure, such as DNS, the timeout or a rejected reply, returns false.
     */
    public boolean requestTime() {
        try (DatagramSocket socket = new DatagramSocket()) {
            InetAddress address = InetAddress.getByName("pool.ntp.org");
            socket.setSoTimeout(10000);
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);
            buffer[0] = 0x1B; // NTP request header
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            if (requestTime == 0) {
                // Zero clock: the transmit timestamp field (bytes 40-47) is left all zero.
                Arrays.fill(buffer, 40, 48, (byte) 0);
            } else {
                // NTP timestamps count seconds from 1900, not from 1970
                long seconds = requestTime / 1000L + 2208988800L;
                long milliseconds = requestTime % 1000L;
                buffer[40] = (byte) (seconds >> 24);
                buffer[41] = (byte) (seconds >> 16);
                buffer[42] = (byte) (seconds >> 8);
                buffer[43] = (byte) seconds;
                // Milliseconds become a 32-bit binary fraction, e.g. 500 ms gives 0x80000000.
                long fraction = milliseconds * 0x100000000L / 1000L;
                buffer[44] = (byte) (fraction >> 24);
                buffer[45] = (byte) (fraction >> 16);
                buffer[46] = (byte) (fraction >> 8);
                // The lowest fraction byte is random rather than taken from the clock.
                buffer[47] = (byte) (Math.random() * 255.0);
            }
            socket.send(request);
            socket.receive(new DatagramPacket(buffer, buffer.length));
            // Elapsed ticks keep wall-clock changes during the round trip out of the result.
            long responseTime = requestTime + (SystemClock.elapsedRealtime() - requestTicks);
            byte leap = (byte) ((buffer[0] >> 6) & 3);
            byte mode = (byte) (buffer[0] & 7);
            int stratum = buffer[1] & 0xff;
            long originateTime = SntpClient.readTimeStamp(buffer, 24);
            long receiveTime = SntpClient.readTimeStamp(buffer, 32);
            long transmitTime = SntpClient.readTimeStamp(buffer, 40);
            SntpClient.checkValidServerReply(leap, mode, stratum, transmitTime);
            // Standard NTP offset: ((receive - originate) + (transmit - responseTime)) / 2.
            client.mNtpTime = responseTime + (receiveTime - originateTime + (transmitTime - responseTime)) / 2;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * After requestTime: when the device clock is a minute or more off, the current screen shows
     * the warning, with the date settings and this checker's "don't show again" as its buttons.
     */
    public void showWarning() {
        long deltaTime = client.mNtpTime - System.currentTimeMillis();
        if (Math.abs(deltaTime) < 60000L) return;
        Activity act = GameEngine.currentAct;
        // With no current activity, no dialog is shown.
        if (act == null || act.isDestroyed()) return;
        // Truncates to whole minutes; a negative delta means the device clock is ahead.
        String msg = GameEngine.getTime(act, (int) TimeUnit.MILLISECONDS.toMinutes(Math.abs(deltaTime)), false);
        if (deltaTime < 0) msg = "-" + msg;
        new AlertDialog.Builder(act).setTitle(R.string.error).
                setMessage(act.getString(R.string.time_error, msg)).
                setPositiveButton(R.string.open_settings, (dialog, which) ->
                        act.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS))).
                setNegativeButton(R.string.dont_show_again, this).
                setCancelable(false).
                show();
    }
}
