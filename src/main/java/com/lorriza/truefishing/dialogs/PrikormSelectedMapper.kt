/*
 * Returns "active" when the name maps to the engine's prikormID, and an empty string otherwise.
 */
package com.lorriza.truefishing.dialogs

import com.lorriza.truefishing.util.HTML.getStringArray

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R

internal class PrikormSelectedMapper(internal val props: GameEngine, internal val act: ActLocation): (String) -> String {
	/**
	 * The ugmp string maps to 14. A prikorm_names entry maps to its 1-based index. Any other name
	 * maps to its quote-stripped loc_names index plus 101, so index 0 gives 101.
	 */
	override fun invoke(name: String): String = if (props.prikormID == when (name) {
		act.getString(R.string.ugmp) -> 14
		else -> (getStringArray(act, R.array.prikorm_names).indexOf(name)+1)
			.let { if (it != 0) it else getStringArray(act, R.array.loc_names).indexOf(name.replace("\"", ""))+101 }
	}) "active" else ""
}
