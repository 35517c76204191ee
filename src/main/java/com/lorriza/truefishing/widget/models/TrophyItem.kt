/*
 * Trophy entry ordered by name only, so sorting ignores id and weight; equality stays
 * identity-based.
 */
package com.lorriza.truefishing.widget.models

class TrophyItem(val id: Int, val name: String, val weight: String) : Comparable<TrophyItem> {
	override fun compareTo(other: TrophyItem) = name.compareTo(other.name)
}
