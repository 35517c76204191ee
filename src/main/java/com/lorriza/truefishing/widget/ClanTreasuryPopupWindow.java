/*
 * Base for clan treasury popups where the user enters an amount. It sizes the popup to 60% of the
 * parent's width and 75% of its height, wires the close and confirm buttons, and validates the
 * input before handing it to the subclass's download dialog. Subclasses supply the content, the
 * allowed maximum and the dialog.
 */
package com.lorriza.truefishing.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorriza.truefishing.ActClan;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.dialogs.DownloadDialog;
import com.lorriza.truefishing.web.models.Clan;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.text.StringsKt;

public abstract class ClanTreasuryPopupWindow extends PopupWindow implements View.OnClickListener {
    public final TextInputLayout et;
    public final Clan clan;
    public final ActClan act;

    public ClanTreasuryPopupWindow(ActClan act, View parent, int layoutId) {
        super(act.getLayoutInflater().inflate(layoutId, null), (int) (parent.getWidth() * 0.6), (int) (parent.getHeight() * 0.75), true);
        this.act = act;
        clan = act.getProps().clan;

        View view = getContentView();
        et = view.findViewById(R.id.text);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.button).setOnClickListener(this);

        // fillInfo runs inside this constructor, before any subclass field initializers, so
        // implementations may rely only on what this class has already set.
        fillInfo(view);
    }

    public void showAtCenter() {
        showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public abstract DownloadDialog getAsyncDialog(int state);
    public abstract void fillInfo(View view);
    public abstract int getMaxValue(int max);

    @Override public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.close) {
            dismiss();
            return;
        }

        if (et.getEditText().getText().length() == 0) {
            et.setError(act.getString(R.string.error_not_filled));
            return;
        }

        // unparsable input counts as too big
        Integer parsed = StringsKt.toIntOrNull(et.getEditText().getText().toString());
        // Example: "99999999999" overflows an int, becomes Integer.MAX_VALUE and then fails the
        // maximum check below.
        int state = parsed != null ? parsed : Integer.MAX_VALUE;
        if (state == 0) {
            et.setError(act.getString(R.string.error_zero));
            return;
        }

        // The subclass derives the maximum from the clan's warehouse building value.
        int max = getMaxValue(clan.building("warehouse").intValue());
        if (state > max) {
            et.setError(act.getString(R.string.error_big_value, GameEngine.FORMATTER.format(max)));
            return;
        }

        // Only input that passed the empty, zero and maximum checks reaches the request.
        getAsyncDialog(state).execute();
    }
}
