/*
 * Popup for sharing an achievement: it uses the achievement share title, and for every share type
 * it fills the achievement template with the popup title's current text.
 */
package com.lorriza.truefishing.widget;

import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;

public final class AchievementPopupWindow extends BaseSharePopupWindow {
    public AchievementPopupWindow(BaseActivity act, int resource, int w, int h) {
        super(act, resource, w, h);
    }

    @Override
    public int getShareTitleResourceID() {
        return R.string.share_achievement;
    }

    @Override
    public String getShareText(int type) {
        return act.getString(R.string.share_achievement_text, title.getText());
    }
}
