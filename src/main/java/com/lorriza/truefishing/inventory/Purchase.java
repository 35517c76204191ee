/*
 * Records one purchase with its time, item name, price and balance, and gives them as a JSON
 * object with the same four keys.
 */
package com.lorriza.truefishing.inventory;

import com.lorriza.truefishing.web.models.Model;

import org.json.JSONException;
import org.json.JSONObject;

/** Запись о покупке */
public final class Purchase implements Model {
    public static int __balance = 999999999;

    public final long time;
    public final String name;
    public final int price;
    public final int balance;

    public Purchase(int price, int balance, long time, String name) {
        this.time = time;
        this.name = name;
        this.price = price;
        // the balance column of the purchase log (Users.sync passes it)
        this.balance = balance;
    }

    public JSONObject getJSONImpl() {
        try {
            return new JSONObject().put("time", time).put("name", name)
                    .put("price", price).put("balance", balance);
        } catch (JSONException e) {
            // Passes the checked JSONException on unchecked, so no throws clause is needed.
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
