/*
 * Shop entry whose price alone is mutable; SyncDataAdapter treats an empty or "null" donateID as
 * non-donate.
 */
package com.lorriza.truefishing.widget.models;

public final class ShopMiscItem {
    public final String name;
    public String price;
    public final String donateID;
    public final int money;

    public ShopMiscItem(int money, String name, String price, String donateID) {
        this.name = name;
        this.price = price;
        this.donateID = donateID;
        this.money = money;
    }

}
