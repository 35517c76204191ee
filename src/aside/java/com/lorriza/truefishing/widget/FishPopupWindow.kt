/*
 * Builds the share popup for a caught fish. setFish stores the name and weight, shows the fish
 * image and a weight title, and tints the title. getShareText later puts those stored values into
 * the share strings, so setFish must run before sharing, or both format as null.
 */
package com.lorriza.truefishing.widget

import android.app.Activity

import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.OBBHelper

@Suppress("DEPRECATION")
class FishPopupWindow(act: Activity, width: Int, height: Int, imgHeight: Int)
    : SharePopupWindow(act, width, height, imgHeight) {
    private var fish_name: String? = null
    private var fish_weight: String? = null

    override fun getShareTitleResourceID(): Int = R.string.share_fish

    override fun getShareText(shareID: Int): String = when (shareID) {
        // Share ID 0 gets an empty text and IDs 1 and 2 use different templates, both filled with
        // name then weight.
        0 -> ""
        1 -> act.getString(R.string.share_fish_text, fish_name, fish_weight)
        2 -> act.getString(R.string.share_fish_chat, fish_name, fish_weight)
        else -> act.getString(0, fish_name, fish_weight)
    }

    fun setFish(fish_name: String, fish_weight: String, img_id: Int, lime: Boolean, blue: Boolean, red: Boolean) {
        this.fish_name = fish_name
        this.fish_weight = fish_weight

        img.setImageBitmap(OBBHelper.getInstance().getFishImage(img_id))
        title.text = act.getString(R.string.weight, this.fish_weight)

        // The first true flag wins: red over blue over lime. With no flag set, clr stays 0 and the
        // title keeps its current color.
        val clr = when {
            red -> R.color.red
            blue -> R.color.blue
            lime -> R.color.lime
            else -> 0
        }
        if (clr != 0) title.setTextColor(act.resources.getColor(clr))
    }
}
