/*
 * Holds one fish entry's name, prop text, id, money, donate id and trophy flags, set through
 * chained constructors and sorted by name.
 */
package com.lorriza.truefishing.widget.models;

public final class FishItem implements Comparable {
    public String name;
    public String prop;

    public int id;
    public int money;
    public String donateID = "";

    public boolean trophy;
    public boolean valuable_trophy;

    /**
     * Both flags stay false here, while donateID replaces the empty default.
     */
    public FishItem(int money, String name, String prop, String donateID) {
        this(name, prop);
        this.donateID = donateID;
        this.money = money;
    }

    public FishItem(String name, String prop, boolean trophy, boolean valuable_trophy) {
        this(name, prop);
        this.trophy = trophy;
        this.valuable_trophy = valuable_trophy;
    }

    public FishItem(String name, String prop) {
        this.name = name;
        this.prop = prop;
    }

    @Override
    public int compareTo(Object obj) {
        // Case-sensitive ordering by name; a null name or a non-FishItem argument throws.
        return name.compareTo(((FishItem)obj).name);
    }
}
