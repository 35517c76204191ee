/*
 * Tab strip for the location log, whose tabs switch between sibling content views and carry
 * unread-count badges. Callers number tabs logically: 0 for events, 1 for location chat and 2 for
 * clan chat. When needChat is false the location chat tab is absent, so getSelectedTab and
 * setCount translate between that numbering and actual positions. Each tab selection also reloads
 * the log through LogDialogs.
 */
package com.lorriza.truefishing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.dialogs.LogDialogs;
import com.lorriza.truefishing.gameplay.weather.WeatherController;
import com.lorriza.truefishing.util.HTML;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public final class LogTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {
    /**
     * Content views in tab order; index i must match tab position i, or the selection callbacks
     * toggle the wrong view.
     */
    public final ArrayList<View> tabs = new ArrayList<>();
    public final GameEngine props;
    public final boolean needChat;

    public LogTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            Tab tab = newTab();
            tab.setText(getResources().getString(R.string.events));
            addTab(tab);

            tab = newTab();
            tab.setText(getResources().getString(R.string.chat));
            addTab(tab);

            tab = newTab();
            tab.setText(getResources().getString(R.string.clan_chat));
            addTab(tab);
            // Runs before needChat is assigned; id 1 needs no remapping, so the preview shows a
            // badge of 3 on the chat tab.
            setCount(1, 3);
        } else {
            // Previews get no listener, since they have no content views.
            addOnTabSelectedListener(this);
        }

        props = GameEngine.INSTANCE;
        needChat = isInEditMode() || (props.chatEnabled && props.locID != -2);
    }

    public void addTab(int tabContentId, int tabNameId) {
        // Looked up through the parent, so the content must live under this view's parent.
        View tabContent = ((ViewGroup) getParent()).findViewById(tabContentId);
        tabs.add(tabContent);

        final Tab tab = newTab();
        tab.setText(getResources().getString(tabNameId));
        addTab(tab);

        // Only the first content stays visible at first, matching the first tab being selected.
        if (getTabCount() > 1)
            tabContent.setVisibility(View.GONE);
    }

    public int getSelectedTab() {
        final int tab = getSelectedTabPosition();
        // Without chat, position 1 is the clan tab, so it is reported as logical id 2.
        if (needChat)
            return tab;
        else
            return (tab == 0 ? 0 : 2);
    }

    @Override
    public void onTabSelected(final Tab tab) {
        tabs.get(tab.getPosition()).setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabUnselected(final Tab tab) {
        tabs.get(tab.getPosition()).setVisibility(View.GONE);
    }

    @Override
    public void onTabReselected(final Tab tab) {}

    @Override
    public void selectTab(final Tab tab, boolean updateIndicator) {
        super.selectTab(tab, updateIndicator);

        if (!isInEditMode()) {
            ActLocation act = WeatherController.act;
            // The log reloads only when a location screen is registered and has a log view.
            if (act != null) {
                View logView = act.getLogView();
                if (logView != null)
                    LogDialogs.INSTANCE.loadLogs(logView, true, false);
            }
        }
    }

    public void setCount(int id, int number) {
        // Example: with needChat false, setCount(2, 5) puts a badge of 5 on position 1.
        if (id == 2 && !needChat)
            id = 1;

        final Tab tab = getTabAt(id);

        // A missing tab is reported rather than thrown.
        if (tab == null) {
            final int total = getTabCount();
            HTML.report(new NullPointerException("setCount: tab = " + tab + ", needChat = " + needChat
                    + ", tab count = " + total));
        } else if (number == 0) {
            tab.removeBadge();
        } else {
            BadgeDrawable badge = tab.getOrCreateBadge();
            // Shifts the badge 8dp to the left, converted to pixels for this display.
            int nudge = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
            badge.setHorizontalOffset(nudge);
            badge.setNumber(number);
        }
    }
}
