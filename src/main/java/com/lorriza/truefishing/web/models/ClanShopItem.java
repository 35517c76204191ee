/*
 * A clan shop item parsed from config; the JSON count becomes total, count is later set from
 * purchases, and name starts empty and is what toString returns.
 */
package com.lorriza.truefishing.web.models;

import org.json.JSONObject;

public final class ClanShopItem {

    public final int level;
    public final int price;
    public final int total;
    public int count;
    public String name;
    public boolean blocked;

    public ClanShopItem(JSONObject json) {
        level = json.optInt("level");
        price = json.optInt("price");
        total = json.optInt("count");
        name = "";
    }

    @Override public String toString() {
        return name;
    }
}
