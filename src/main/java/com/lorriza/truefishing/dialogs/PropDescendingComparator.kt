/*
 * Orders FishItems by prop, largest first; other types fail the cast.
 */
package com.lorriza.truefishing.dialogs

import com.lorriza.truefishing.widget.models.FishItem

class PropDescendingComparator<T>: Comparator<T> { override fun compare(a: T, b: T) = compareValues((b as FishItem).prop, (a as FishItem).prop) }
