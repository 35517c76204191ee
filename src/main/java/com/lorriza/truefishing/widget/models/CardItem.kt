/*
 * Immutable card entry of a type, id and count, equal when all three match.
 */
package com.lorriza.truefishing.widget.models

data class CardItem(val type: String, val id: Int, val count: Int)
