/*
 * Maps every name to an empty string, whatever its value.
 */
package com.lorriza.truefishing.dialogs

internal object EmptyPrikormName: (String) -> String { override fun invoke(name: String) = "" }
