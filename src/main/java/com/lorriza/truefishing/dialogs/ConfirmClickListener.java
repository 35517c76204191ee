package com.lorriza.truefishing.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.auth.AuthHelper;
import com.lorriza.truefishing.util.FileInfo;
import com.lorriza.truefishing.web.Messenger;
import com.lorriza.truefishing.web.models.ChatMessage;
import com.lorriza.truefishing.web.models.ClanMessage;

import kotlin.text.StringsKt;

/**
 * kind 0 comes from the first constructor: payload is an EditText and flag means clan chat. kind 1
 * comes from the second: payload is a FileInfo (a server archive or a local backup); flag is kept
 * as forced but not read.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final boolean flag;
    public final BaseActivity activity;
    public final Object payload;

    public ConfirmClickListener(EditText ctl, boolean clan, BaseActivity act) {
        kind = 0;
        payload = ctl;
        flag = clan;
        activity = act;
    }

    public ConfirmClickListener(FileInfo finfo, BaseActivity act, boolean forced) {
        kind = 1;
        payload = finfo;
        activity = act;
        flag = forced;
    }

    @Override public void onClick(DialogInterface dlg, int which) {
        switch (kind) {
            case 0:
                // Surrounding whitespace is trimmed before sending. Blank text is not rejected
                // here.
                String txt = StringsKt.trim(((EditText)payload).getText()).toString();
                if (flag) {
                    Messenger messenger = activity.getProps().clanMessenger;
                    // With no messenger, nothing is sent.
                    if (messenger != null)
                        messenger.sendMessage(activity, new ClanMessage(activity.getProps().online_nick, txt), false);
                } else {
                    // The non-clan path requires the activity to be an ActLocation.
                    Messenger messenger = ((ActLocation)activity).chatMessenger;
                    if (messenger != null)
                        messenger.sendMessage(activity, new ChatMessage(txt), false);
                }
                break;
            case 1:
                FileInfo finfo = (FileInfo)payload;
                // With no local file (or no FileInfo), the download dialog runs. Otherwise the
                // local file is restored, noted under the signed-in email.
                if ((finfo != null ? finfo.file : null) == null)
                    new InventoryDownloadDialog(activity, finfo).execute();
                else new InventoryRestoreDialog(activity, finfo.file, AuthHelper.getEmail()).execute();
        }
    }
}
