/*
 * An abstract share popup on the catchedfish layout that finds its img view and sets the window
 * itself as that view's click listener.
 */
package com.lorriza.truefishing.widget

import android.app.Activity
import android.widget.ImageView

import com.lorriza.truefishing.R

abstract class SharePopupWindow(activity: Activity, width: Int, height: Int, iText: Int)
    : BaseSharePopupWindow(activity, R.layout.catchedfish, width, height, iText) {

    val img: ImageView = contentView.findViewById(R.id.img) as ImageView

    init {
        img.setOnClickListener(this)
    }
}
