/*
 * Pairs a fixed skill id with a points count that stays mutable.
 */
package com.lorriza.truefishing.gameplay.skills;

public final class Skill {

    public final int id;

    public int points;

    public Skill(int id, int points) {
        this.id = id;
        this.points = points;
    }
}
