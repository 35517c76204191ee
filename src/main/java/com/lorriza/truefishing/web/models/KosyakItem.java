package com.lorriza.truefishing.web.models;

import com.lorriza.truefishing.util.Random;

import org.json.JSONObject;

/**
 * A moving item with position, direction, speed and id, filled either from server JSON or, for a
 * given id, with random motion.
 */
public final class KosyakItem {
    public int x;
    public int y;
    public int dir;
    public int speed;
    public final int id;

    public KosyakItem(JSONObject json) {
        x = json.optInt("x");
        y = json.optInt("y");
        dir = json.optInt("dir");
        speed = json.optInt("speed");
        id = json.optInt("id");
    }

    public KosyakItem(int id) {
        this.id = id;

        Random rand = Random.INSTANCE;
        // Direction is rand.nextInt(4) and speed is rand.nextInt(1, 8). x and y stay 0 in this
        // constructor.
        dir = rand.nextInt(4);
        speed = rand.nextInt(1, 8);
    }
}
