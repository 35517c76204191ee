/*
 * Dialog click listener that opens the shop web page in the given activity through HTML.openURL
 * when its button is pressed.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.DialogInterface
import com.lorriza.truefishing.util.HTML

class ShopLinkListener(private val activity: Activity, private val classId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, i: Int) { when (classId) {
        0 -> HTML.openURL(activity, "https://shop.example/shop")
        else -> HTML.openURL(activity, "https://shop.example/shop")
    }}
}
