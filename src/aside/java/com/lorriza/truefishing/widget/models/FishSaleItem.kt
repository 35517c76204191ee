/*
 * Immutable sale entry linking a fish to its price and FishType, equal when all three match.
 */
package com.lorriza.truefishing.widget.models

import com.lorriza.truefishing.classes.Fish

data class FishSaleItem(val fish: Fish, val price: Int, val type: FishType)
