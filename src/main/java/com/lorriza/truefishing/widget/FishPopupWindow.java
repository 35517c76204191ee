/*
 * Share popup for a caught fish or a treasure, with the mode kept in classId. Mode 0 wraps a Fish
 * object. Mode 2 is filled through setFish with plain strings and opens at an anchor view. Mode 1
 * is a treasure popup styled by setTreasure. The share title and share text switch on the same
 * classId, so the constructor used decides what is shared.
 */
package com.lorriza.truefishing.widget;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.widget.ImageView;

import com.lorriza.truefishing.App;
import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.Fish;
import com.lorriza.truefishing.util.AssetsHelperImpl;

public final class FishPopupWindow extends BaseSharePopupWindow {
    public final ImageView img;
    /**
     * Holds a Fish in mode 0. In mode 1, getShareText returns this field cast to String, so it
     * must then hold a String or null.
     */
    public Comparable fish;
    public int classId;
    /** Name and weight text of a fish set by setFish (classId 2). */
    private String fishName, fishWeight;

    public FishPopupWindow(BaseActivity act, int w, int h) {
        // The shared constructor leaves classId at 0; this one marks a treasure popup afterwards.
        this(act, w, h, (byte) 0);
        classId = 1;
    }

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

        // The title is the weight label followed directly by the formatted weight.
        title.setText(act.getString(R.string.weight) + fish.formattedWeight);
        int prop = fish.getColor(true);
        // A colour resource of 0 means no colour, so the layout's text colour stays.
        if (prop != 0)
            title.setTextColor(act.getColor(prop));
    }

    /**
     * A fish popup shown at the view anchorId, filled by setFish (classId 2).
     */
    public FishPopupWindow(BaseActivity act, int anchorId, int w, int h) {
        super(act, R.layout.catchedfish, w, h, anchorId);
        classId = 2;

        img = getContentView().findViewById(R.id.img);
        img.setOnClickListener(this);
    }

    /**
     * Name and weight text are kept for the share text. Red takes priority over blue, and blue
     * over lime; with no flag set, the title keeps its colour.
     */
    public void setFish(String name, String weight, int imgId, boolean lime, boolean blue, boolean red) {
        fishName = name;
        fishWeight = weight;

        img.setImageBitmap(AssetsHelperImpl.getInstance().getFishImage(imgId));
        title.setText(act.getString(R.string.weight) + weight);

        int color = red ? R.color.red : blue ? R.color.blue : lime ? R.color.lime : 0;
        if (color != 0)
            title.setTextColor(act.getColor(color));
    }

    @Override
    public int getShareTitleResourceID() {
        switch (classId) {
            case 0:
            case 2:
                return R.string.share_fish;
            default:
                return R.string.share_treasure;
        }
    }

    @Override
    public String getShareText(int type) {
        switch (classId) {
            case 0:
                int res;
                String info = "";

                // Type 0 shares an empty text. Type 1 uses the text template and type 2 the chat
                // template, each filled with the fish's name and formatted weight.
                if (type != 0) {
                    switch (type) {
                        case 1: res = R.string.share_fish_text; break;
                        case 2: res = R.string.share_fish_chat; break;
                        default: res = 0; break;
                    }

                    info = act.getString(res, ((Fish) fish).name, ((Fish) fish).formattedWeight);
                }

                return info;
            case 2:
                switch (type) {
                    case 1: return act.getString(R.string.share_fish_text, fishName, fishWeight);
                    case 2: return act.getString(R.string.share_fish_chat, fishName, fishWeight);
                    default: return "";
                }
            default:
                return (String) fish;
        }
    }

    public void setTreasure(int color, String text, String img) {
        AssetsHelperImpl helper = AssetsHelperImpl.getInstance();
        // Example: img "chest" with language "en" loads misc/en/chest.jpg from assets.
        Bitmap image = helper.getBitmap("misc/" + App.lang + "/" + img + ".jpg");
        this.img.setImageBitmap(image);

        title.setBackgroundResource(R.drawable.btn_back);
        title.setText(text);
        // color is a colour resource id, not a colour value.
        title.setTextColor(act.getColor(color));
        // getDimension returns pixels, hence COMPLEX_UNIT_PX.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, act.getResources().getDimension(R.dimen.loc_text_size));
    }
}
