/*
 * Loads localized inventory name lists from the app's string-array resources once, at
 * construction, into public final arrays. Most arrays are taken from resources as they are;
 * prikorm_names is built by putting quoted location names after the prikorm entries and swapping
 * in a separate string for the last prikorm entry. Resources come from App.getContext(), so that
 * context must be available before construction.
 */
package com.lorriza.truefishing.inventory;

import android.content.res.Resources;

import com.lorriza.truefishing.App;
import com.lorriza.truefishing.R;

public class InvLocale$Names
{

    public final String bait_names[];
    public final String cat_names[];
    public final String hook_names[];
    public final String les_names[];
    public final String misc_items[];
    public final String prikorm_names[];
    public final String quest_items_inv[];
    public final String spin_names[];
    public final String tour_items_inv[];
    public final String ud_names[];
    public final String ud_spin_names[];

    /**
     * The argument is never used, so passing null works.
     */
    public InvLocale$Names(InvLocale$1 invlocale_1)
    {
        Resources resources = App.getContext().getResources();
        quest_items_inv = resources.getStringArray(R.array.quest_items_inv);
        tour_items_inv = resources.getStringArray(R.array.item_random_names);
        ud_names = resources.getStringArray(R.array.ud_names);
        ud_spin_names = resources.getStringArray(R.array.ud_spin_names);
        cat_names = resources.getStringArray(R.array.cat_names);
        les_names = resources.getStringArray(R.array.les_names);
        hook_names = resources.getStringArray(R.array.hook_names);
        spin_names = resources.getStringArray(R.array.spin_names);
        bait_names = resources.getStringArray(R.array.bait_names);
        String prikorm[] = resources.getStringArray(R.array.prikorm_names);
        String locs[] = resources.getStringArray(R.array.loc_names);
        // Each location name is wrapped in double quotes, so a name N becomes "N" in the combined
        // list.
        for (int i = 0; i < locs.length; i++)
        {
            locs[i] = (new StringBuilder()).append("\"").append(locs[i]).append("\"").toString();
        }

        // Prikorm entries come first, then the quoted locations; with 5 prikorm entries and 3
        // locations the array has 8 slots and the locations sit at indices 5 to 7.
        String as[] = new String[prikorm.length + locs.length];
        System.arraycopy(prikorm, 0, as, 0, prikorm.length);
        System.arraycopy(locs, 0, as, prikorm.length, locs.length);
        // Requires at least one prikorm entry, because an empty array would give index -1 and
        // throw; with 5 entries, slot 4 is overwritten with the ugmp string.
        as[prikorm.length - 1] = resources.getString(R.string.ugmp);
        prikorm_names = as;
        misc_items = resources.getStringArray(R.array.misc_items);
    }

}
