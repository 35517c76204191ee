/*
 * Holds a position, direction, speed and id read from JSON. Any missing key is left as 0.
 */
package com.lorriza.truefishing.api.web.models;

import org.json.JSONObject;

public class KosyakItem {
    public int x;
    public int y;
    public int dir;
    public int speed;
    public int id;

    public KosyakItem() {}

    public KosyakItem(JSONObject json) {
        this.x = json.optInt("x");
        this.y = json.optInt("y");
        this.dir = json.optInt("dir");
        this.speed = json.optInt("speed");
        this.id = json.optInt("id");
    }
}
