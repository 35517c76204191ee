/*
 * Clan shop state. config lists the shop items in order, and each entry of purchases then sets the
 * count of the item whose list index equals its item_id. E.g. a purchase {item_id: 2, count: 3}
 * sets the third config item's count to 3.
 */
package com.lorriza.truefishing.web.models;

import com.lorriza.truefishing.util.HTML;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClanShopInfo {

    public final int tickets;
    public final List<ClanShopItem> purchases;

    public ClanShopInfo(JSONObject json) {
        tickets = json.optInt("tickets");
        JSONArray arr = json.optJSONArray("config");
        List<ClanShopItem> list;
        if (HTML.isEmpty(arr)) {
            list = CollectionsKt.emptyList();
        } else {
            list = new ArrayList<>(arr.length());
            for (int i : RangesKt.until(0, arr.length())) {
                JSONObject purchase = arr.optJSONObject(i);
                list.add(new ClanShopItem(purchase));
            }
        }
        purchases = list;

        JSONArray arr1 = json.optJSONArray("purchases");
        // A later entry with the same item_id overwrites an earlier one's count.
        for (int i = 0; i < arr1.length(); i++) {
            JSONObject purchase = arr1.optJSONObject(i);
            purchases.get(purchase.optInt("item_id")).count = purchase.optInt("count");
        }

    }
}
