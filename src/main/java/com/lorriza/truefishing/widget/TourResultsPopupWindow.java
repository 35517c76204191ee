package com.lorriza.truefishing.widget;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.R;

public abstract class TourResultsPopupWindow extends BaseSharePopupWindow {

    public TourResultsPopupWindow(ActLocation act) {
        // The popup takes 40% of the screen width and 80% of the height, so a width of 1920 gives
        // 768.
        super(act, R.layout.tour_end_popup, (int) (act.screenWidth*0.4), (int) (act.screenHeight*0.8));
    }

    /**
     * With stats, a tap on the results text opens the player's own stats (showStatsDialog).
     */
    public TourResultsPopupWindow(ActLocation act, boolean stats) {
        this(act);
        if (stats) getContentView().findViewById(R.id.text).setOnClickListener(v -> showStatsDialog());
    }

    /** Shows the player's own stats of the tour; only the popups made with stats have them. */
    public void showStatsDialog() {
    }
}
