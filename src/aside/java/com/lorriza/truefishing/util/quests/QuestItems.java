/*
 * Turns a quest reward id into one inventory item and stores it through
 * ActInventory.serializeItem. The int constants in the nested Item class are the only ids give
 * accepts. For each one it builds an InventoryItem from a category string, an entry of the
 * quest_items_inv string array or a fixed literal, an amount, a unit string and 100, and then
 * serializes it. The three Final ids also call BillingItems.addPremium before the item is built.
 */
package com.lorriza.truefishing.util.quests;

import android.content.res.Resources;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.util.inventory.BillingItems;

public final class QuestItems {

    /**
     * Must be called with one of the Item constants. Any other value reaches the default branch
     * and throws IllegalArgumentException before anything is serialized or any premium is added,
     * though the resources have already been read by then.
     */
    public static void give(int quest_id) {

        final Resources res = AppInit.getContext().getResources();
        // The array must hold at least 29 entries, since UGMP reads index 28, the highest one; a
        // shorter array makes the matching case throw ArrayIndexOutOfBoundsException. It is loaded
        // even for the Final ids, which never read it.
        final String[] qids = res.getStringArray(R.array.quest_items_inv);
        // Declared final with no value, so the compiler checks that every case reaching
        // serializeItem assigns it exactly once.
        final InventoryItem inv;

        switch (quest_id) {
            // Each array index is written per case, not computed from the id, so the two are not
            // always in step: Carp (4) reads qids[4] while Sokol (5) reads qids[3].
            case Item.Ded:
                inv = new InventoryItem("ud", qids[0], 10, res.getString(R.string.kg), 100);
                break;
            case Item.Vertushka:
                inv = new InventoryItem("cat", qids[1], 20, " %", 100);
                break;
            case Item.NeStandart:
                inv = new InventoryItem("les", qids[2], 13, res.getString(R.string.kg), 100);
                break;
            case Item.Sokol:
                inv = new InventoryItem("ud", qids[3], 35, res.getString(R.string.kg), 100);
                break;
            case Item.Carp:
                inv = new InventoryItem("cat", qids[4], 40, " %", 100);
                break;
            case Item.Volga:
                inv = new InventoryItem("les", qids[5], 100, res.getString(R.string.kg), 100);
                break;
            case Item.King:
                inv = new InventoryItem("ud", qids[6], 222, res.getString(R.string.kg), 100);
                break;
            // GMP1 through GMP20 (ids 8 to 27) differ only in the array entry, which runs from
            // qids[7] to qids[26], that is id minus one; each gives 20 with the pcs unit.
            case Item.GMP1:
                inv = new InventoryItem("prikorm", qids[7], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP2:
                inv = new InventoryItem("prikorm", qids[8], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP3:
                inv = new InventoryItem("prikorm", qids[9], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP4:
                inv = new InventoryItem("prikorm", qids[10], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP5:
                inv = new InventoryItem("prikorm", qids[11], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP6:
                inv = new InventoryItem("prikorm", qids[12], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP7:
                inv = new InventoryItem("prikorm", qids[13], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP8:
                inv = new InventoryItem("prikorm", qids[14], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP9:
                inv = new InventoryItem("prikorm", qids[15], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP10:
                inv = new InventoryItem("prikorm", qids[16], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP11:
                inv = new InventoryItem("prikorm", qids[17], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP12:
                inv = new InventoryItem("prikorm", qids[18], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP13:
                inv = new InventoryItem("prikorm", qids[19], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP14:
                inv = new InventoryItem("prikorm", qids[20], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP15:
                inv = new InventoryItem("prikorm", qids[21], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP16:
                inv = new InventoryItem("prikorm", qids[22], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP17:
                inv = new InventoryItem("prikorm", qids[23], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP18:
                inv = new InventoryItem("prikorm", qids[24], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP19:
                inv = new InventoryItem("prikorm", qids[25], 20, res.getString(R.string.pcs), 100);
                break;
            case Item.GMP20:
                inv = new InventoryItem("prikorm", qids[26], 20, res.getString(R.string.pcs), 100);
                break;
            // Prikorm and UGMP keep the id-minus-one index, with amounts 10 and 5.
            case Item.Prikorm:
                inv = new InventoryItem("prikorm", qids[27], 10, res.getString(R.string.pcs), 100);
                break;
            case Item.UGMP:
                inv = new InventoryItem("prikorm", qids[28], 5, res.getString(R.string.pcs), 100);
                break;
            // In the Final cases the premium is added before the item is created, so it stays
            // applied even if serializeItem later fails. These cases use the literal id "2019"
            // instead of an array entry, with amounts 219, 2019 and 2019.
            case Item.Final_1:
                BillingItems.addPremium(3);
                inv = new InventoryItem("cat", "2019", 219, " %", 100);
                break;
            case Item.Final_2:
                BillingItems.addPremium(5);
                inv = new InventoryItem("les", "2019", 2019, res.getString(R.string.kg), 100);
                break;
            case Item.Final_3:
                BillingItems.addPremium(7);
                inv = new InventoryItem("ud", "2019", 2019, res.getString(R.string.kg), 100);
                break;
            default:
                throw new IllegalArgumentException();
        }
        // Reached only after a case has assigned inv, because the default branch throws first.
        ActInventory.serializeItem(inv);
    }

    /**
     * Reward ids accepted by give, numbered 1 to 32 without gaps; the constant values, not the
     * order of declaration, decide which case runs.
     */
    public static final class Item {
        public static final int Ded = 1;
        public static final int Vertushka = 2;
        public static final int NeStandart = 3;
        public static final int Carp = 4;
        public static final int Sokol = 5;
        public static final int Volga = 6;
        public static final int King = 7;
        public static final int GMP1 = 8;
        public static final int GMP2 = 9;
        public static final int GMP3 = 10;
        public static final int GMP4 = 11;
        public static final int GMP5 = 12;
        public static final int GMP6 = 13;
        public static final int GMP7 = 14;
        public static final int GMP8 = 15;
        public static final int GMP9 = 16;
        public static final int GMP10 = 17;
        public static final int GMP11 = 18;
        public static final int GMP12 = 19;
        public static final int GMP13 = 20;
        public static final int GMP14 = 21;
        public static final int GMP15 = 22;
        public static final int GMP16 = 23;
        public static final int GMP17 = 24;
        public static final int GMP18 = 25;
        public static final int GMP19 = 26;
        public static final int GMP20 = 27;
        public static final int Prikorm = 28;
        public static final int UGMP = 29;
        public static final int Final_1 = 30;
        public static final int Final_2 = 31;
        public static final int Final_3 = 32;

        /**
         * The class is final, so this protected constructor only allows instances to be created
         * from within the package.
         */
        protected Item() {}
    }
}
