/*
 * Supplies the achievement popup layout and share strings to BaseSharePopupWindow; the share text
 * is one fixed string, whatever kind value is passed in.
 */
package com.lorriza.truefishing.widget

import android.app.Activity
import com.lorriza.truefishing.R

class AchievementPopupWindow(act: Activity, parent: Int, width: Int, height: Int)
    : BaseSharePopupWindow(act, R.layout.achievement_popup, parent, width, height) {
    override fun getShareTitleResourceID(): Int {
        return R.string.share_achievement
    }

    override fun getShareText(kind: Int): String {
        return act.getString(R.string.share_achievement_text)
    }
}
