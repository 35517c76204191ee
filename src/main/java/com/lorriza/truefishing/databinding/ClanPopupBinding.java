/*
 * Holds the views of the clan_popup layout, which are the close and history labels, the closed
 * checkbox, the edit/leave label and the players label, plus one bindable input: the Clan shown in
 * the popup. setClan is abstract, and ClanPopupBindingImpl implements it by storing into mClan and
 * scheduling a rebind; getClan reads the field back. bind(View) gets the binding for an inflated
 * clan_popup view through DataBindingUtil and casts it.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.Clan;

public abstract class ClanPopupBinding extends ViewDataBinding {
    
    
    @Bindable
    public Clan mClan;
    @NonNull
    public final TextView close;
    @NonNull
    public final CheckBox closedCheck;
    @NonNull
    public final TextView editLeave;
    @NonNull
    public final TextView history;
    @NonNull
    public final TextView players;

    public ClanPopupBinding(View view
        , TextView close
        , CheckBox closedCheck
        , TextView editLeave
        , TextView history
        , TextView players
    ) {
        super(view, 0, null);
        this.close = close;
        this.closedCheck = closedCheck;
        this.editLeave = editLeave;
        this.history = history;
        this.players = players;
    }

    public abstract void setClan(Clan clan);

    public Clan getClan() {
        return mClan;
    }

    public static ClanPopupBinding bind(View view) {
        return (ClanPopupBinding) ViewDataBinding.bind(DataBindingUtil.sDefaultComponent, view, R.layout.clan_popup);
    }
}
