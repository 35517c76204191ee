/*
 * Immutable quest shop entry with counts and a price, where toString returns only the name.
 */
package com.lorriza.truefishing.widget.models;

public final class QuestShopItem {
    public final int id;
    public final String name;
    public final int got;
    public final int total;
    public final int price;

    public QuestShopItem(int id, String name, int got, int total, int price) {
        this.id = id;
        this.name = name;
        this.got = got;
        this.total = total;
        this.price = price;
    }

    @Override
    public String toString() {
        return name;
    }

}
