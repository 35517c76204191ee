package com.lorriza.truefishing.widget

import android.app.Activity
import android.support.v4.media.MediaDescriptionCompatApi21
import android.util.TypedValue
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.OBBHelper

class TreasurePopupWindow(act: Activity, layRes: Int, w: Int, h: Int) : SharePopupWindow(act, layRes, w, h) {
	var text = ""

	override fun getShareTitleResourceID() = R.string.share_treasure

	/**
	 * The share text is whatever was last assigned to text, which stays empty until set.
	 * setTreasure changes only the title, not this value.
	 */
	override fun getShareText(target: Int) = text

	/**
	 * The image comes from the language folder under misc. For example, img "a" with lang "en"
	 * reads misc/en/a.jpg. color is a color resource ID.
	 */
	fun setTreasure(text: String, img: String, color: Int) {
		val inst = OBBHelper.getInstance()
		this.img.setImageBitmap(inst.getBitmap("misc/${inst.app.lang}/$img.jpg"))
		title.setBackgroundResource(R.drawable.btn_back)
		title.text = text
		title.setTextColor(MediaDescriptionCompatApi21.Builder.getColorInt(act, color))
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MediaDescriptionCompatApi21.Builder.getDimension(act, R.dimen.loc_text_size))
	}
}
