/*
 * Grants the reward tied to an achievement id: experience or balance added straight to the
 * GameEngine singleton, items handed to MiscItems, or a prikorm inventory item built by
 * givePrikorm and serialized through ActInventory. After the switch, give refreshes derived state
 * only for the kind of reward it changed: experience triggers recalcExp and a location-screen
 * refresh, and balance triggers a money achievement check. That last step can chain, since the
 * money check may complete achievements 1 to 7, whose rewards call give again and add experience.
 */
package com.lorriza.truefishing.util.achievements;

import android.content.Context;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.util.ArrayUtils;
import com.lorriza.truefishing.util.inventory.MiscItems;

/**
 * Package-private and holds only static members; AchievementsHandler passes the id column of an
 * achievement row.
 */
final class AchievementItems {

    /**
     * An id matched by no case leaves both flags false, so nothing changes and no refresh runs.
     */
    static void give(int id) {
        GameEngine engine = GameEngine.getInstance();
        // Set by the cases that touch exp or balance, so the follow-up work after the switch runs
        // once and only for what changed.
        boolean changeExp = false, changeMoney = false;
        switch (id) {
            // Case labels are not in id order; ids 40 to 48 add experience, and 49 to 55 give
            // prikorm of kinds 1 and 3.
            case 40:
                engine.exp += 500;
                changeExp = true;
                break;
            case 41:
                engine.exp += 1000;
                changeExp = true;
                break;
            case 42:
                engine.exp += 5000;
                changeExp = true;
                break;
            case 43:
                engine.exp += 10000;
                changeExp = true;
                break;
            case 44:
                engine.exp += 25000;
                changeExp = true;
                break;
            case 45:
                engine.exp += 666;
                changeExp = true;
                break;
            case 46:
                engine.exp += 6666;
                changeExp = true;
                break;
            case 47:
                engine.exp += 777;
                changeExp = true;
                break;
            case 48:
                engine.exp += 7777;
                changeExp = true;
                break;
            case 49:
                givePrikorm(20, 1);
                break;
            case 50:
                givePrikorm(1, 3);
                break;
            case 51:
                givePrikorm(5, 3);
                break;
            case 52:
                givePrikorm(10, 3);
                break;
            case 53:
                givePrikorm(15, 3);
                break;
            case 54:
                givePrikorm(20, 3);
                break;
            case 55:
                givePrikorm(25, 3);
                break;
            // Ids 1 to 7 add experience rising from 250 to 25000.
            case 1:
                engine.exp += 250;
                changeExp = true;
                break;
            case 2:
                engine.exp += 500;
                changeExp = true;
                break;
            case 3:
                engine.exp += 1000;
                changeExp = true;
                break;
            case 4:
                engine.exp += 2500;
                changeExp = true;
                break;
            case 5:
                engine.exp += 5000;
                changeExp = true;
                break;
            case 6:
                engine.exp += 10000;
                changeExp = true;
                break;
            case 7:
                engine.exp += 25000;
                changeExp = true;
                break;
            // Ids 8 to 15 add balance; each of them later runs check_money, so a large payout here
            // can complete balance achievements within the same call.
            case 8:
                engine.balance += 5000;
                changeMoney = true;
                break;
            case 9:
                engine.balance += 50000;
                changeMoney = true;
                break;
            case 10:
                engine.balance += 100000;
                changeMoney = true;
                break;
            case 11:
                engine.balance += 250000;
                changeMoney = true;
                break;
            case 12:
                engine.balance += 500000;
                changeMoney = true;
                break;
            case 13:
                engine.balance += 1000000;
                changeMoney = true;
                break;
            case 14:
                engine.balance += 2500000;
                changeMoney = true;
                break;
            case 15:
                engine.balance += 5000000;
                changeMoney = true;
                break;
            // Ids 16 to 22 pass growing numbers with "modifier", and ids 23 to 27 do the same with
            // "repairkit".
            case 16:
                MiscItems.give("modifier", 2);
                break;
            case 17:
                MiscItems.give("modifier", 4);
                break;
            case 18:
                MiscItems.give("modifier", 6);
                break;
            case 19:
                MiscItems.give("modifier", 8);
                break;
            case 20:
                MiscItems.give("modifier", 10);
                break;
            case 21:
                MiscItems.give("modifier", 15);
                break;
            case 22:
                MiscItems.give("modifier", 20);
                break;
            case 23:
                MiscItems.give("repairkit", 10);
                break;
            case 24:
                MiscItems.give("repairkit", 25);
                break;
            case 25:
                MiscItems.give("repairkit", 50);
                break;
            case 26:
                MiscItems.give("repairkit", 75);
                break;
            case 27:
                MiscItems.give("repairkit", 100);
                break;
            // Ids 28 to 34 give keys one call at a time through the one-argument MiscItems.give.
            case 28:
                MiscItems.give("key_bronze");
                break;
            case 29:
                // i takes the values 1 and 2, so two bronze keys are given; the loops for ids 31
                // and 33 likewise run twice.
                for (int i = 1; i < 3; i++)
                    MiscItems.give("key_bronze");
                break;
            case 30:
                MiscItems.give("key_bronze");
                MiscItems.give("key_silver");
                break;
            case 31:
                for (int i = 1; i < 3; i++) {
                    MiscItems.give("key_bronze");
                    MiscItems.give("key_silver");
                }
                break;
            case 32:
                MiscItems.give("key_silver");
                MiscItems.give("key_gold");
                break;
            case 33:
                for (int i = 1; i < 3; i++) {
                    MiscItems.give("key_silver");
                    MiscItems.give("key_gold");
                }
                break;
            case 34:
                // i takes the values 1, 2 and 3, giving three keys of each of the three kinds,
                // nine calls in all.
                for (int i = 1; i < 4; i++) {
                    MiscItems.give("key_bronze");
                    MiscItems.give("key_silver");
                    MiscItems.give("key_gold");
                }
                break;
            case 35:
                // Ids 35 to 39 give kind 2 prikorm in amounts from 3 to 30.
                givePrikorm(3, 2);
                break;
            case 36:
                givePrikorm(5, 2);
                break;
            case 37:
                givePrikorm(10, 2);
                break;
            case 38:
                givePrikorm(15, 2);
                break;
            case 39:
                givePrikorm(30, 2);
                break;
        }
        // recalcExp runs before the screen update so the location view shows values derived from
        // the new exp.
        if (changeExp) {
            engine.recalcExp();
            // The visible refresh applies only when the current act is an ActLocation; otherwise
            // only the engine's state changes.
            if (engine.currentAct instanceof ActLocation)
                engine.updateExp((ActLocation) engine.currentAct);
        }
        // showToast true pops a toast for any balance achievement that this payout completes.
        if (changeMoney)
            AchievementsHandler.check_money(AppInit.getContext(), true);
    }

    /**
     * Builds one prikorm inventory item of num units whose name depends on kind, then serializes
     * it through ActInventory.
     */
    private static void givePrikorm(int num, int kind) {
        Context ctx = AppInit.getContext();
        // A kind other than 1, 2 or 3 leaves the name null and still creates the item.
        String name = null;
        switch (kind) {
            case 1: // random location name
                // A random entry of loc_names wrapped in double quotes, so each call can name the
                // item differently.
                name = "\"" + ArrayUtils.getRandomItem(ctx, R.array.loc_names) + "\"";
                break;
            case 2:
                // Always element 11 of prikorm_names, so that array needs at least 12 entries.
                name = ArrayUtils.getStringArray(ctx, R.array.prikorm_names)[11];
                break;
            case 3: // UGMP
                name = ctx.getString(R.string.ugmp);
                break;
        }
        // The item type is "prikorm", the unit text comes from R.string.pcs, and 100 is passed
        // unchanged.
        ActInventory.serializeItem(new InventoryItem("prikorm", name, num, ctx.getString(R.string.pcs), 100));
    }
}
