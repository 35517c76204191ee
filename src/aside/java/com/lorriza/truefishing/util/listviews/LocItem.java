/*
 * Row data for LocItemAdapter: an image key and a time value.
 */
package com.lorriza.truefishing.util.listviews;

public class LocItem {
	public int img, time;
	
	public LocItem(int img, int time) {
		this.img = img;
		this.time = time;
	}
}
