/*
 * Base for share popups built on the catchedfish layout: each constructor inflates it through
 * BaseSharePopupWindow, looks up its image view and makes the popup itself the image's click
 * handler. One takes a text size and color, the other an explicit size and an anchor view.
 */
package com.lorriza.truefishing.widget;

import android.widget.ImageView;

import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;

public abstract class SharePopupWindow extends BaseSharePopupWindow {
    public final ImageView img;

    public SharePopupWindow(BaseActivity act, int txtSize, int txtColor) {
        super(act, R.layout.catchedfish, txtSize, txtColor);
        img = (ImageView)getContentView().findViewById(R.id.img);
        img.setOnClickListener(this);
    }

    /** Shown at the view anchorId of act. */
    public SharePopupWindow(BaseActivity act, int anchorId, int w, int h) {
        super(act, R.layout.catchedfish, w, h, anchorId);
        img = (ImageView)getContentView().findViewById(R.id.img);
        img.setOnClickListener(this);
    }
}
