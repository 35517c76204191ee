/*
 * Runs one of two actions when a dialog button is pressed, picked by the kind byte given at
 * construction. Kind 0 starts the system date and time settings screen, and any other kind opens
 * the shop page through HTML.openURL. Which button was pressed is ignored.
 */
package com.lorriza.truefishing.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.util.HTML;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    private final BaseActivity activity;
    // 0 opens the date settings, anything else opens the shop page
    private final byte kind;

    public DialogClickListener(BaseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                activity.startActivity(intent);
                break;
            default:
                HTML.openURL(activity, "https://game.example/shop");
                break;
        }
    }
}
