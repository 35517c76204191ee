/*
 * Shop entry with a fixed name and mutable id, price, prop and donate flag, sorted by name.
 */
package com.lorriza.truefishing.widget.models;

public final class ShopItem implements Comparable<ShopItem> {
    public final String name;
    public String id, price, prop;
    public boolean donate;

    /**
     * Leaves price and prop null and donate false.
     */
    public ShopItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Chains through the three-argument constructor, which sets id to an empty string, then
     * replaces that id with the given one.
     */
    public ShopItem(String name, String prop, String price, String id) {
        this(name, prop, price);
        this.id = id;
    }

    public ShopItem(String name, String prop, String price,
                    String id, boolean donate) {
        this(name, prop, price, id);
        this.donate = donate;
    }

    public ShopItem(String name, String prop, String price) {
        this.id = "";
        this.name = name;
        this.price = price;
        this.prop = prop;
    }

    @Override
    public int compareTo(ShopItem o) {
        return name.compareTo(o.name);
    }
}
