/*
 * Pairs a Skill with a display name and a mutable percent, and shows as the name.
 */
package com.lorriza.truefishing.widget.models;

import com.lorriza.truefishing.gameplay.skills.Skill;

public final class SkillItem {
    public final String name;
    public final Skill skill;
    public int percent;

    public SkillItem(Skill skill, String name, int lvl) {
        this.skill = skill;
        this.name = name;
        // percent starts as the given lvl value.
        percent = lvl;
    }

    @Override
    public String toString() {
        return name;
    }
}
