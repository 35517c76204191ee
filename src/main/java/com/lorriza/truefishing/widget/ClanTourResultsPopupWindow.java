/*
 * Tour results popup tied to a clan classId. Its share title and share text both switch on
 * classId, and every branch gives resource 0 and an empty string.
 */
package com.lorriza.truefishing.widget;

import com.lorriza.truefishing.ActLocation;

public final class ClanTourResultsPopupWindow extends TourResultsPopupWindow {
    public final int classId;

    public ClanTourResultsPopupWindow(final ActLocation act, int classId) {
        super(act);
        this.classId = classId;
    }

    @Override
    public int getShareTitleResourceID() {
        switch (classId) {
            case 0:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public String getShareText(int type) {
        switch (classId) {
            case 0:
                return "";
            default:
                return "";
        }
    }
}
