/*
 * Immutable fish price entry that shows as its name and sorts by name.
 */
package com.lorriza.truefishing.widget.models;

public final class FishPriceItem implements Comparable<FishPriceItem> {
    public final String name, price;
    public final int id, money;

    public FishPriceItem(int id, int money, String name, String price) {
        this.name = name;
        this.price = price;
        this.id = id;
        this.money = money;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(FishPriceItem o) {
        // String.compareTo compares UTF-16 code units, so uppercase names sort before lowercase
        // ones.
        return name.compareTo(o.name);
    }
}
