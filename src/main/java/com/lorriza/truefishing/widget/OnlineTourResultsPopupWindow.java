/*
 * Builds the share text for an online tournament result. The caller fills result, tourtype and, if
 * it has them, fish and location before the share text is requested. The inherited popup supplies
 * the title resource and act.
 */
package com.lorriza.truefishing.widget;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.HTML;
import com.lorriza.truefishing.web.models.OnlineTourResult;

public final class OnlineTourResultsPopupWindow extends TourResultsPopupWindow {

    public String location,fish;

    public int tourtype;
    public OnlineTourResult result;

    public OnlineTourResultsPopupWindow(ActLocation act) {
        super(act);
    }

    @Override
    public int getShareTitleResourceID() {
        return R.string.tour_online_share;
    }

    @Override
    public String getShareText(int target) {
        // With no result there is nothing to describe, so an empty string is shared.
        if (result == null) return "";
        Number value = result.result;
        String value_str;
        // Types 1, 6, 8 and 9 give a pluralized fish count. Type 7 gives the raw number. Every
        // other type gives a weight, and type 5 also gets the difference suffix.
        switch (tourtype) {
            case 1:
                value_str = HTML.getQuantity(act, R.plurals.fishes, value.intValue());
                break;
            case 7:
                value_str = value.toString();
                break;
            case 6:
            case 8:
            case 9:
                value_str = HTML.getQuantity(act, R.plurals.fishes, value.intValue());
                break;
            default:
                value_str = Gameplay.INSTANCE.getWeight(act, value.intValue());
                if (tourtype == 5) {
                    value_str += act.getString(R.string.tour_diff);
                }
                break;
        }
        String text, place = Gameplay.INSTANCE.getPlace(act, result.place);
        String[] tour_names = act.getResources().getStringArray(R.array.tour_names);
        // Tour types start at 1, so type 1 reads the first name. tourtype must lie between 1 and
        // the array length.
        String tour_name = tour_names[tourtype-1];
        String tourtype_str;
        // When fish or location is null, the string format without that argument is used.
        if (fish == null) {
            tourtype_str = act.getString(R.string.tour_online_share_tourtype, tour_name);
        } else {
            tourtype_str = act.getString(R.string.tour_online_share_tourtype_fish, tour_name, fish);
        }
        if (location == null) {
            text = act.getString(R.string.tour_online_share_text, place, tourtype_str, value_str);
        } else {
            text = act.getString(R.string.tour_online_share_text_loc, place, tourtype_str, location, value_str);
        }
        // Target 1 also gets the app's store page address on a new line.
        if (target == 1) {
            return text + "\nhttps://play.google.com/store/apps/details?id=com.lorriza.truefishing";
        }
        return text;
    }

}
