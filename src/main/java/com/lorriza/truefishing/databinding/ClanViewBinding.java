package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.ClanItem;
import com.lorriza.truefishing.widget.Button;

import org.json.JSONObject;

/**
 * Holds the clan view. It has two bindable inputs, mClan as a ClanItem and mJson as a JSONObject,
 * plus the buttons row with the join button, content layout and swipe refresh container.
 */
public abstract class ClanViewBinding extends ViewDataBinding {
    
    
    @Bindable
    public ClanItem mClan;
    @NonNull
    public final LinearLayout buttons;
    @NonNull
    public final Button join;
    @NonNull
    public final LinearLayout ll;
    @Bindable
    public JSONObject mJson;
    @NonNull
    public final SwipeRefreshLayout srl;

    public ClanViewBinding(View view
        , LinearLayout buttons
        , Button join
        , LinearLayout ll
        , SwipeRefreshLayout srl
    ) {
        // No observed local fields are registered with the base.
        super(view, 0, null);
        this.buttons = buttons;
        this.join = join;
        this.ll = ll;
        this.srl = srl;
    }

    public abstract void setClan(ClanItem clan);

    public abstract void setJson(JSONObject json);

    public ClanItem getClan() {
        return mClan;
    }

    public JSONObject getJson() {
        return mJson;
    }

    public static ClanViewBinding bind(View view) {
        return (ClanViewBinding) ViewDataBinding.bind(DataBindingUtil.sDefaultComponent, view, R.layout.clan_view);
    }
}
