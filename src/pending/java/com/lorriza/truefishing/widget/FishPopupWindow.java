package com.lorriza.truefishing.widget;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.widget.ImageView;

import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.Fish;
import com.lorriza.truefishing.util.AssetsHelperImpl;

public final class FishPopupWindow extends BaseSharePopupWindow {
    public final ImageView img;
    public Comparable fish;
    public int classId;

    /**
     * classId 1 is the treasure popup, filled by setTreasure. classId 0 is a caught fish.
     */
    public FishPopupWindow(BaseActivity act, int w, int h) {
        this(act, w, h, (byte) 0);
        classId = 1;
    }

    /**
     * flag only tells this constructor apart from the others.
     */
    public FishPopupWindow(BaseActivity act, int w, int h, byte flag) {
        super(act, R.layout.catchedfish, w, h);

        img = getContentView().findViewById(R.id.img);
        img.setOnClickListener(this);
    }

    public FishPopupWindow(BaseActivity act, int w, int h, Fish fish) {
        this(act, w, h, (byte) 0);
        classId = 0;

        this.fish = fish;
        img.setImageBitmap(AssetsHelperImpl.getInstance().getFishImage(fish.id));

        title.setText(act.getString(R.string.weight) + fish.formattedWeight);
        int prop = fish.getColor(true);
        if (prop != 0)
            title.setTextColor(act.getColor(prop));
    }

    @Override
    public int getShareTitleResourceID() {
        switch (classId) {
            case 0:
                return R.string.share_fish;
            default:
                return R.string.share_treasure;
        }
    }

    /**
     * For a fish, type 1 or 2 picks the share or chat wording, and type 0 gives "". For a
     * treasure, fish is cast to String, so it must hold one or be null.
     */
    @Override
    public String getShareText(int type) {
        switch (classId) {
            case 0:
                int res;
                String info = "";

                if (type != 0) {
                    switch (type) {
                        case 1: res = R.string.share_fish_text; break;
                        case 2: res = R.string.share_fish_chat; break;
                        default: res = 0; break;
                    }

                    info = act.getString(res, ((Fish) fish).name, ((Fish) fish).formattedWeight);
                }

                return info;
            default:
                return (String) fish;
        }
    }

    public void setTreasure(int color, String text, String img) {
        AssetsHelperImpl helper = AssetsHelperImpl.getInstance();
        // The path depends on the app language, as in misc/<lang>/<img>.jpg.
        Bitmap image = helper.getBitmap("misc/" + helper.app.lang + "/" + img + ".jpg");
        this.img.setImageBitmap(image);

        title.setBackgroundResource(R.drawable.btn_back);
        title.setText(text);
        title.setTextColor(act.getColor(color));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, act.getResources().getDimension(R.dimen.loc_text_size));
    }
}
