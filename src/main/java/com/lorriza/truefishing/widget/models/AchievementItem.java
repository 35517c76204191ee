/*
 * Achievement row model that adds progress and total to QuestItem's id, status and name; the
 * constructor passes status before name to the superclass.
 */
package com.lorriza.truefishing.widget.models;

public final class AchievementItem extends QuestItem {
    public final int progress;
    public final int total;

    public AchievementItem(int id, String name, int progress, int total, int status) {
        super(id, status, name);
        this.progress = progress;
        this.total = total;
    }

}
