/*
 * Immutable pairing of a fish with a sale price, with value-style equality.
 */
package com.lorriza.truefishing.widget.models;

import com.lorriza.truefishing.inventory.Fish;

public final class FishSaleItem {
    public final Fish fish;
    public final int price;

    public FishSaleItem(Fish fish, int price) {
        this.fish = fish;
        this.price = price;
    }

    @Override
    public int hashCode() {
        // For a fish hash of 10 and a price of 5 this gives 10 * 31 + 5 = 315.
        return fish.hashCode() * 31 + price;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof FishSaleItem) {
                FishSaleItem other = (FishSaleItem)o;
                // Fish is compared by reference, so two distinct Fish instances never make items
                // equal.
                if (fish != other.fish) return false;
                if (price == other.price) return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "FishSaleItem(fish=" + fish + ", price=" + price + ")";
    }

}
