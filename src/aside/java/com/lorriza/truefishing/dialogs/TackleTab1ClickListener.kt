/*
 * Switches the tackle popup to its first tab. The first tab gets grey text on tab_active and the
 * second white text on tab. The list is then rebuilt from the non-lake items in the "ud" inventory
 * folder.
 */
package com.lorriza.truefishing.dialogs

import android.support.v4.media.MediaDescriptionCompatApi21.Builder.getColorInt
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.InventoryItemAdapter

internal class TackleTab1ClickListener(internal val tab1: TextView, internal val act: BaseActivity, internal val tab2: TextView, internal val lv: ListView): View.OnClickListener {
	override fun onClick(v: View?) {
		tab1.setTextColor(getColorInt(act, R.color.grey)); tab2.setTextColor(getColorInt(act, R.color.white))
		tab1.setBackgroundResource(R.drawable.tab_active); tab2.setBackgroundResource(R.drawable.tab)
		lv  .adapter = InventoryItemAdapter(act, Popups.getAdapterData(act, "ud"), act.tablet)
	}
}
