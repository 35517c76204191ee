/*
 * Shows a treasure in a share popup: setTreasure loads the picture from assets and styles the
 * title as a location label, while sharing returns whatever string is in the public text field, so
 * that field must be filled for a share to carry text.
 */
package com.lorriza.truefishing.widget;

import android.graphics.Bitmap;
import android.util.TypedValue;

import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.AssetsHelperImpl;

public final class TreasurePopupWindow extends SharePopupWindow {
    public String text;

    @Override
    public int getShareTitleResourceID() {
        return R.string.share_treasure;
    }

    @Override
    public String getShareText(int i) {
        return text;
    }

    public void setTreasure(int locColor, String loc, String treasure) {
        AssetsHelperImpl helper = AssetsHelperImpl.getInstance();
        // The picture path is misc/<language>/<treasure>.jpg, so language "en" and treasure
        // "chest" give misc/en/chest.jpg.
        Bitmap bmp = helper.getBitmap("misc/" + helper.app.lang + "/" + treasure + ".jpg");
        img.setImageBitmap(bmp);

        title.setBackgroundResource(R.drawable.btn_back);
        title.setText(loc);
        title.setTextColor(act.getColor(locColor));
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, act.getResources().getDimension(R.dimen.loc_text_size));
    }

    public TreasurePopupWindow(BaseActivity act, int txtSize, int txtColor) {
        super(act, txtSize, txtColor);
    }
}
