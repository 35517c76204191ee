/*
 * Builds a random quest scaled by the player level from the GameEngine singleton. It starts from
 * generateEmptyQuest and fills slot 0 of the fish, count and weight arrays for one of five kinds.
 * If no fish ids are available, the resulting NullPointerException makes the result null.
 */
package com.lorriza.truefishing.util.quests;

import android.content.Context;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.Quest;
import com.lorriza.truefishing.util.ArrayUtils;

public final class RandomQuest extends CustomQuest {

    public static Quest generateQuest() {

        final Context ctx = AppInit.getContext();
        final GameEngine i = GameEngine.getInstance();
        GameEngine.isAction();

        final Quest q = generateEmptyQuest();
        q.id = 0;
        q.name = ctx.getString(R.string.quest_random);
        q.descr = ctx.getString(R.string.quest_random_description);
        // A NullPointerException anywhere in this block, including the one generateFishID throws,
        // returns null instead of a quest, so callers must handle null.
        try {
            // pick one of the five random quest kinds
            switch (i.rnd.nextInt(5)) {
                case 0:
                    q.type = "vid_col";
                    q.fish_idQ[0] = String.valueOf(generateFishID());
                    q.numbersQ[0] = String.valueOf(5 + i.rnd.nextInt(11) + (int) (i.lvl * 0.5));
                    q.exp = 30 * i.lvl + i.rnd.nextInt(500);
                    q.money = 400 * i.lvl + i.rnd.nextInt(7000);
                    break;
                case 1:
                    q.type = "vid_col_w";
                    q.fish_idQ[0] = String.valueOf(generateFishID());
                    q.numbersQ[0] = "1";
                    final int[] mmw = getMinMaxWeights(q.fish_idQ[0]);
                    // One fish in the top 8 % of the species weight range, prefixed with "+"; min
                    // 100 and max 1100 give 1100 - 80 = "+1020".
                    q.weightQ[0] = "+" + (int) (mmw[1] - ((mmw[1] - mmw[0])*0.08));
                    q.exp = 40 * i.lvl + i.rnd.nextInt(600);
                    q.money = 500 * i.lvl + i.rnd.nextInt(7000);
                    break;
                case 2:
                    q.type = "vid_w";
                    q.fish_idQ[0] = String.valueOf(generateFishID());
                    // The cast covers the whole sum, so at level 10 the multiplier is (int)(2 +
                    // 0..4 + 2.0), which is 4 to 8 times the species maximum.
                    q.weightQ[0] = String.valueOf(getMinMaxWeights(q.fish_idQ[0])[1] * (int) (2 + i.rnd.nextInt(5) + i.lvl * 0.2));
                    q.exp = 30 * i.lvl + i.rnd.nextInt(500);
                    q.money = 2000 + i.rnd.nextInt(3000);
                    break;
                case 3:
                    q.type = "col";
                    q.numbersQ[0] = String.valueOf(20 + i.rnd.nextInt(20) + i.lvl);
                    q.exp = 20 * i.lvl + i.rnd.nextInt(300);
                    q.money = 300 * i.lvl + i.rnd.nextInt(5000);
                    break;
                case 4:
                    q.type = "w";
                    // At level 0 this is 10000 to 19999; each further level adds another multiple
                    // of the random base.
                    q.weightQ[0] = String.valueOf((10000 + i.rnd.nextInt(10000)) * (i.lvl+1));
                    q.exp = 25 * i.lvl + i.rnd.nextInt(400);
                    q.money = 400 * i.lvl + i.rnd.nextInt(5000);
                    break;
            }
        } catch (final NullPointerException ignored) {
            return null;
        }
        return q;
    }

    private static int generateFishID() {

        final int[] fish_ids = getAvailable_ids();
        if (fish_ids == null) throw new NullPointerException("fish_ids = null");

        return ArrayUtils.getRandomItem(fish_ids);
    }
}
