/*
 * Three-tab bronze/silver/gold switcher for the collections screen. Clicking a tab gives it the
 * active background and resets the other two. Once a listener is set, the click also reports the
 * tab's name. setListener also selects bronze, so the listener receives an initial tab straight
 * away.
 */
package com.lorriza.truefishing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorriza.truefishing.ActCollections;
import com.lorriza.truefishing.R;

public final class CollectionsTabSwitcher extends LinearLayout implements View.OnClickListener {
    public final View tab_bronze, tab_silver, tab_gold;
    public OnTabChangedListener listener;

    public CollectionsTabSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = inflate(context, R.layout.collections_tabs, this);
        tab_bronze = root.findViewById(R.id.tab_bronze);
        tab_silver = root.findViewById(R.id.tab_silver);
        tab_gold = root.findViewById(R.id.tab_gold);

        tab_bronze.setOnClickListener(this);
        tab_silver.setOnClickListener(this);
        tab_gold.setOnClickListener(this);
    }

    public void setListener(OnTabChangedListener listener) {
        this.listener = listener;
        // Selecting bronze here is what delivers the first onTabChanged call.
        onClick(tab_bronze);
    }

    @Override
    public void onClick(View v) {
        // Any view routed here is marked active, but only the three tab ids reset the others and
        // notify.
        v.setBackgroundResource(R.drawable.tab_active);
        int id = v.getId();

        if (id == R.id.tab_bronze) {
            tab_silver.setBackgroundResource(R.drawable.tab);
            tab_gold.setBackgroundResource(R.drawable.tab);
            // The listener is cast to ActCollections, so it must be one; any other
            // OnTabChangedListener fails here.
            if (listener != null)
                ((ActCollections) listener).onTabChanged("bronze");
        } else if (id == R.id.tab_silver) {
            tab_bronze.setBackgroundResource(R.drawable.tab);
            tab_gold.setBackgroundResource(R.drawable.tab);
            if (listener != null)
                ((ActCollections) listener).onTabChanged("silver");
        } else if (id == R.id.tab_gold) {
            tab_bronze.setBackgroundResource(R.drawable.tab);
            tab_silver.setBackgroundResource(R.drawable.tab);
            if (listener != null)
                ((ActCollections) listener).onTabChanged("gold");
        }
    }

    public interface OnTabChangedListener {
        void onTabChanged(String tab);
    }
}
