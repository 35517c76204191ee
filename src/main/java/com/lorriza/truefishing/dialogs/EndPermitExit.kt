/*
 * Wraps ActLocation.exit as a no-argument function for callers that expect one.
 */
package com.lorriza.truefishing.dialogs

import com.lorriza.truefishing.ActLocation

internal class EndPermitExit(private val act: ActLocation) : () -> Unit {
    override fun invoke() = act.exit()
}
