/*
 * Shop row data with name, property, price, id and donate flag. Its ordering depends on the
 * current inventory sort setting.
 */
package com.lorriza.truefishing.util.listviews;

import com.lorriza.truefishing.GameEngine;

public class MagazItem implements Comparable<MagazItem> {
	public String name, prop, price, id = "";
	public boolean donate = false;
	
	public MagazItem(String name, String prop, String price) {
		this.name = name;
		this.prop = prop;
		this.price = price;
	}
	
	public MagazItem(String name, String id) {
		this.name = name;
		this.id = id;
	}
	
	public MagazItem(String name, String id, boolean donate) {
		this.name = name;
		this.id = id;
		this.donate = donate;
	}
	
	public MagazItem(String name, String prop, String price, String id) {
		this(name, prop, price);
		this.id = id;
	}
	
	public MagazItem(String name, String prop, String price, String id, boolean donate) {
		this(name, prop, price, id);
		this.donate = donate;
	}
	
	@Override
	public int compareTo(MagazItem item) {
		// The sort mode is read from GameEngine on every comparison. "abc" sorts by name;
		// otherwise the leading integer of prop is used, so "25 kg" sorts as 25. A prop with no
		// leading number throws NumberFormatException, and a null prop, as left by the two- and
		// three-argument constructors, throws NullPointerException.
		if (GameEngine.getInstance().invsort.equals("abc"))
			return this.name.compareTo(item.name);
		else
			return Integer.parseInt(prop.split(" ")[0]) - Integer.parseInt(item.prop.split(" ")[0]);
	}
}
