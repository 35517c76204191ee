/*
 * Rebuilds localized inventory data. App.lang is switched to "en" and then to "ru", each followed
 * by setLang and InvLocale.initLocale. It is then put back to the user's previous value before
 * each item group is localized and _SegmentedByteString.localize runs. When that finishes, the
 * activity returns a result with action "lang" and backs out.
 */
package com.lorriza.truefishing.dialogs;

import android.app.Activity;
import android.content.Intent;

import com.lorriza.truefishing.App;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.InvLocale;

import kotlin.Unit;

import okio._SegmentedByteString;

public final class LocalizationDialog extends AsyncDialog {

    public LocalizationDialog(Activity act, int titleId, int msgId) {
        super(act, titleId, msgId);
    }

    @Override
    public final Object doInBackground() {
        App app = App.INSTANCE;
        // Kept so the forced "en" and "ru" passes do not overwrite the user's choice.
        String pref_lang = app.lang;

        app.lang = "en";
        app.setLang();
        InvLocale.initLocale("en");

        app.lang = "ru";
        app.setLang();
        InvLocale.initLocale("ru");

        // Restoring before localizeItems makes the item groups follow the user's language rather
        // than the last forced "ru".
        app.lang = pref_lang;
        app.setLang();
        InvLocale.localizeItems("ud");
        InvLocale.localizeItems("ud_spin");
        InvLocale.localizeItems("cat");
        InvLocale.localizeItems("les");
        InvLocale.localizeItems("cruk");
        InvLocale.localizeItems("spin");
        InvLocale.localizeItems("nazh");
        InvLocale.localizeItems("prikorm");
        InvLocale.localizeItems("sadok");
        InvLocale.localizeItems("invsets");
        InvLocale.localizeItems("misc");

        publishProgress(app.getString(R.string.lang_quests));
        _SegmentedByteString.localize(app);
        return Unit.INSTANCE;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);

        // -1 is Activity.RESULT_OK, so a caller that started this activity for a result receives
        // the "lang" action.
        act.setResult(-1, new Intent().putExtra("action", "lang"));
        act.onBackPressed();
    }
}
