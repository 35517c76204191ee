/*
 * Plain mutable holder of five public int fields, with no methods or validation.
 */
package com.lorriza.truefishing.util;

@SuppressWarnings({"unused", "WeakerAccess"})
public class KosyakItem {
	public int id, dir, speed, x, y;
}
