/*
 * Share popup for a found treasure. setTreasure fills the image and title, but getShareText
 * returns the separate text field for every target, so that field must be set on its own.
 */
package com.lorriza.truefishing.widget

import android.util.TypedValue
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.AssetsHelperImpl

class TreasurePopupWindow(act: BaseActivity, anchorId: Int, w: Int, h: Int) : SharePopupWindow(act, anchorId, w, h) {
	/**
	 * Starts empty, so sharing before it is assigned shares nothing.
	 */
	var text = ""

	override fun getShareTitleResourceID() = R.string.share_treasure

	override fun getShareText(target: Int) = text

	fun setTreasure(text: String, img: String, color: Int) {
		// The path depends on App.lang: img "x" loads misc/<lang>/x.jpg.
		this.img.setImageBitmap(AssetsHelperImpl.getInstance().getBitmap("misc/${App.lang}/$img.jpg"))
		title.setBackgroundResource(R.drawable.btn_back)
		title.text = text
		// color is a color resource id, resolved through the activity.
		title.setTextColor(act.getColor(color))
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, act.resources.getDimension(R.dimen.loc_text_size))
	}
}
