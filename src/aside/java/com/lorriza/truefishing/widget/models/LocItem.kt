/*
 * Immutable pair of img and time values, with data-class equality and copy.
 */
package com.lorriza.truefishing.widget.models

data class LocItem(val img: Int, val time: Int)
