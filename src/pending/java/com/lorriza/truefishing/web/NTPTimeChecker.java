package com.lorriza.truefishing.web;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Stores the user's choice to silence the NTP time warning. The SntpClient is created once per
 * checker.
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
}
