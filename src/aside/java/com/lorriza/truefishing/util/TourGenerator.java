/*
 * Builds up to three random fishing tournaments and writes each one as JSON into the tours folder
 * in app storage. generateTours fills in each Tour's type, location, start slot, bot count and,
 * depending on the type, a target fish or weight. It then asks generateTourPrize for the
 * first-place prize and derives second and third places from it through fillPrize. Values for
 * "cat" prizes are mapped through getValueForReel, which reads two integer arrays from app
 * resources. All randomness comes from the shared GameEngine generator, and prize sizes grow with
 * the player's level.
 */
package com.lorriza.truefishing.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.api.web.models.TourPrize;
import com.lorriza.truefishing.classes.Tour;
import com.lorriza.truefishing.util.db.DB;
import com.lorriza.truefishing.util.db.DBHelper;
import com.annimon.stream.IntStream;
import com.annimon.stream.Stream;

import java.io.File;

public final class TourGenerator {
    static void generateTours() {
        Context con = AppInit.getContext();
        final GameEngine engine = GameEngine.getInstance();
        File dir = new File(con.getFilesDir(), "tours");
        for (int i = 0; i < 3; i++) {
            // When TC is null every slot is rebuilt; otherwise the slot matching tourID is kept
            // and only the other slots are overwritten.
            if (engine.TC == null || engine.tourID != i) {
                Tour t = new Tour();
                t.type = engine.rnd.nextInt(6) + 1;
                // Picks a random index from 0..19 that passes checkLevel and shifts it to a
                // 1-based location, which the t.loc - 1 below undoes.
                t.loc = ArrayUtils.getRandomItem(
                        IntStream.range(0, 20).filter(engine::checkLevel).toArray()) + 1;
                t.beginT = engine.rnd.nextInt(3);
                t.bots = engine.rnd.nextInt(6) + 5;
                switch (t.type) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                        int[] fishes = Gameplay.getLocFishes(t.loc - 1);
                        // Returning here ends the whole method, so later slots are not regenerated
                        // in this call.
                        if (fishes == null) return;
                        t.vid = ArrayUtils.getRandomItem(fishes);
                        if (t.type == 5) {
                            SQLiteDatabase db = new DBHelper(con, "fishes.db").getWritableDatabase();
                            if (db == null) return;
                            Cursor c = DB.query(db, "fishs", null, "id = " + t.vid);
                            if (c == null) return;
                            String[] nazhMin = DB.getString(c, "fish_nazh_min").split(","), nazhMax =
                                DB.getString(c, "fish_nazh_max").split(",");
                            c.close();
                            db.close();
                            int min = Stream.of(nazhMin).mapToInt(Integer::parseInt).min().getAsInt(),
                                max = Stream.of(nazhMax).mapToInt(Integer::parseInt).max().getAsInt();
                            // Target weight lies in [min, max): with minimum 200 and maximum 500
                            // it comes out as 200..499.
                            t.tweight = min + engine.rnd.nextInt(max - min);
                        }
                        break;
                    case 6:
                        t.tweight = engine.rnd.nextInt(30) + 5;
                        break;
                }
                t.first = generateTourPrize();
                // Second place gets half and third place a quarter of the first prize, so 3500
                // money gives 1750 and 875.
                t.second = fillPrize(t.first, 2);
                t.third = fillPrize(t.first, 4);

                t.toJSON(dir + "/", i);
            }
        }
    }

    private static TourPrize fillPrize(TourPrize prize, int divider) {
        TourPrize res = new TourPrize();
        res.money = prize.money / divider;
        res.exp = prize.exp / divider;
        res.type = prize.type;
        res.value = prize.value / divider;
        res.name = ArrayUtils.getRandomItem$47921032();
        // After division, permit values are raised to at least 3.
        if (res.type.equals("permit") && res.value < 3) res.value = 3;
        // Keys step down a tier instead of being divided: a gold key becomes one silver key for
        // second and one bronze key for third, and a silver key becomes bronze only for third.
        if (res.type.equals("key_gold")) {
            res.type = (divider == 2) ? "key_silver" : "key_bronze";
            res.value = 1;
        }
        if (res.type.equals("key_silver") && divider == 4) {
            res.type = "key_bronze";
            res.value = 1;
        }
        // Any bronze result, whether converted or original, ends with 2 keys for second and 1 for
        // third; a silver key at divider 2 simply has its value halved, so 2 becomes 1.
        if (res.type.equals("key_bronze")) res.value = (divider == 2) ? 2 : 1;

        return res;
    }

    private static TourPrize generateTourPrize() {
        final GameEngine engine = GameEngine.getInstance();
        TourPrize prize = new TourPrize();
        // Money is 100 × (5..10) × (lvl + 1), so level 4 with a roll of 7 gives 3500; experience
        // is (5..10) × (100 + (lvl + 1) × 5), so the same roll gives 875.
        prize.money = 100 * (engine.rnd.nextInt(6) + 5) * (engine.lvl + 1);
        prize.exp = (engine.rnd.nextInt(6) + 5) * (100 + (engine.lvl + 1) * 5);

        // Out of 115 outcomes: 15 each for ud, ud_spin, cat and les, 11 each for repairkit and
        // modifier, 8 for a bronze key, 3 for silver, 2 for gold and the remaining 20 for permit.
        int rand = engine.rnd.nextInt(115);
        prize.type = rand < 15 ? "ud" : rand < 30 ? "ud_spin" : rand < 45 ? "cat" : rand < 60 ? "les" : rand < 71 ?
                "repairkit" : rand < 82 ? "modifier" : rand < 90 ? "key_bronze" : rand < 93 ? "key_silver" :
                rand < 95 ? "key_gold" : "permit";
        prize.name = ArrayUtils.getRandomItem$47921032();

        switch (prize.type) {
            case "key_bronze":
                prize.value = 3;
                break;
            case "key_silver":
                prize.value = 2;
                break;
            case "key_gold":
                prize.value = 1;
                break;
            case "permit":
                prize.value = GameEngine.getPermitID();
                break;
            case "repairkit":
                prize.value = engine.rnd.nextInt(81) + 20;
                break;
            case "modifier":
                prize.value = engine.rnd.nextInt(16) + 5;
                break;
            case "ud":
            case "ud_spin":
            case "cat":
            case "les":
                // c in 1..200 picks a tier: 180 rolls give 30 plus up to 10 × lvl, 12 give 100
                // plus up to 15 × lvl, 6 give 500 plus up to 20 × lvl, and 2 give 1000 plus up to
                // 100 × lvl.
                int c = engine.rnd.nextInt(200) + 1;
                if (c <= 180) prize.value = (int)(engine.rnd.nextDouble() * 10d * engine.lvl) + 30;
                if (c >= 181 && c <= 192)
                    prize.value = (int)(engine.rnd.nextDouble() * 15d * engine.lvl) + 100;
                if (c >= 193 && c <= 198)
                    prize.value = (int)(engine.rnd.nextDouble() * 20d * engine.lvl) + 500;
                if (c == 199 || c == 200)
                    prize.value = (int)(engine.rnd.nextDouble() * 100d * engine.lvl) + 1000;
                // The cap is applied before the cat conversion, so it bounds the input to
                // getValueForReel rather than its result.
                if (prize.value > 4000) prize.value = 4000;
                if (prize.type.equals("cat")) prize.value = getValueForReel(prize.value);
                break;
        }

        return prize;
    }

    // Linearly interpolates the reel property from the item property tables.
    public static int getValueForReel(int prop) {
        final Resources res = AppInit.getContext().getResources();
        final int[] itemProps = res.getIntArray(R.array.item_prop_for_sell), catProps =
                res.getIntArray(R.array.cat_prop_for_sell);

        for (int i = 0; i < itemProps.length; i++) {
            // Takes the first table entry at or above prop and blends it with the entry before it:
            // if 50 and 100 map to 10 and 20, prop 75 gives 15. prop must be above itemProps[0],
            // since index i - 1 is read.
            if (prop <= itemProps[i]) {
                double dif = (itemProps[i] - prop);
                return (int)(catProps[i - 1] +
                        (1 - dif / (itemProps[i] - itemProps[i - 1])) * (catProps[i] - catProps[i - 1]));
            }
        }

        // Reached when prop exceeds every entry in itemProps.
        return 42;
    }
}
