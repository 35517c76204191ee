/*
 * Holds the views of the clan_players layout, which are a container, a RecyclerView and three tab
 * labels, plus two bindable inputs: the Clan model and the view id of the active tab. The setters
 * are abstract. ClanPlayersBindingImpl implements them by storing into mClan or mActiveTab and
 * scheduling a rebind, and the getters read those fields back. bind(View) gets the binding for an
 * already inflated clan_players view through DataBindingUtil and casts it.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.Clan;

public abstract class ClanPlayersBinding extends ViewDataBinding {
    
    
    @Bindable
    public Clan mClan;
    @Bindable
    public int mActiveTab;
    @NonNull
    public final LinearLayout ll;
    @NonNull
    public final RecyclerView rv;
    @NonNull
    public final TextView tab1;
    @NonNull
    public final TextView tab2;
    @NonNull
    public final TextView tab3;

    public ClanPlayersBinding(View view
        , LinearLayout ll
        , RecyclerView rv
        , TextView tab1
        , TextView tab2
        , TextView tab3
    ) {
        super(view, 0, null);
        this.ll = ll;
        this.rv = rv;
        this.tab1 = tab1;
        this.tab2 = tab2;
        this.tab3 = tab3;
    }

    public abstract void setClan(Clan clan);

    public abstract void setActiveTab(int activeTab);

    public Clan getClan() {
        return mClan;
    }

    public int getActiveTab() {
        return mActiveTab;
    }

    public static ClanPlayersBinding bind(View view) {
        return (ClanPlayersBinding) ViewDataBinding.bind(DataBindingUtil.sDefaultComponent, view, R.layout.clan_players);
    }
}
