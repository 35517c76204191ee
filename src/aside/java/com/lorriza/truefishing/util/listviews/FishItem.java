/*
 * Data for one fish or shop row in FishItemAdapter, with an optional id, donate id and money
 * amount, sorted by name.
 */
package com.lorriza.truefishing.util.listviews;

public class FishItem implements Comparable<FishItem> {
	/**
	 * Empty strings are the default; FishItemAdapter uses an empty id to tag the row with donateID
	 * instead.
	 */
	public String name, prop, id = "", donateID = "";
	public boolean trophy;
	public int money = 0;
	
	public FishItem(String name, String prop, boolean trophy) {
		this.name = name;
		this.prop = prop;
		this.trophy = trophy;
	}
	
	public FishItem(String name, String prop, String donateId, int money) {
		this(name, prop, false);
		this.donateID = donateId;
		this.money = money;
	}
	
	public FishItem(String name, String prop, String id, boolean trophy) {
		this(name, prop, trophy);
		this.id = id;
	}
	
	/**
	 * This constructor leaves trophy false.
	 */
	public FishItem(String name, String prop, String id, String donateId, int money) {
		this.name = name;
		this.prop = prop;
		this.id = id;
		this.donateID = donateId;
		this.money = money;
	}
	
	@Override
	public int compareTo(FishItem item) {
		return this.name.compareTo(item.name);
	}
}
