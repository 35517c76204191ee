/*
 * Holds one shop or inventory row as display strings, plus an id and a donate flag. compareTo
 * sorts rows built by the two-argument name/id constructors by name only. It sorts other rows by
 * the leading integer of prop, then by price minus its last two characters. When the engine's
 * invsort is "abc" (read only by the id-taking constructors), it compares names first.
 */
package com.lorriza.truefishing.widget.models;

import androidx.annotation.NonNull;

import com.lorriza.truefishing.GameEngine;
import com.annimon.stream.Objects;

public class MagazItem implements Comparable<MagazItem> {
    /**
     * selfbase is set only by the name/id constructors, and invsort_abc stays false for items made
     * with the three-argument constructor.
     */
    private boolean selfbase, invsort_abc;
    public String id="", price, prop;
    public final String name;
    public boolean donate;

    public MagazItem(String name, String prop, String price, String id, boolean donate){
        this(name, prop, price, id); this.donate = donate;
    }

    public MagazItem(String name, String prop, String price, String id){
        this(name, prop, price);
        this.id = id;
        invsort_abc = GameEngine.getInstance().invsort.equals("abc");
    }

    public MagazItem(String name, String id, boolean donate){
        this(name, id); this.donate = donate; selfbase = true;
    }

    public MagazItem(String name, String id){
        this.name = name; this.id = id;
        selfbase = true;
        invsort_abc = GameEngine.getInstance().invsort.equals("abc");
    }

    public MagazItem(String name, String prop, String price){
        this.name = name; this.price = price; this.prop = prop;
    }

    @Override
    public int compareTo(@NonNull MagazItem abn) {
        if(this.selfbase) return this.name.compareTo(abn.name);

        if(invsort_abc) {
            int r = this.name.compareTo(abn.name);
            if (r != 0) return r;
        }

        try{
            // prop must start with an integer followed by a space; for example "12 cm" compares as
            // 12.
            int r = Objects.compareInt(Integer.parseInt(this.prop.substring(0, this.prop.indexOf(' '))),
                    Integer.parseInt(abn.prop.substring(0, abn.prop.indexOf(' '))));
            if(r != 0) return r;
        }catch (StringIndexOutOfBoundsException e){
            // props without a space separator are treated as equal
            return 0;
        }

        // Price is parsed with its last two characters removed, so "150 x" compares as 150.
        return Objects.compareInt(Integer.parseInt(this.price.substring(0, this.price.length()-2)),
                    Integer.parseInt(abn.price.substring(0, abn.price.length()-2)));
    }
}
