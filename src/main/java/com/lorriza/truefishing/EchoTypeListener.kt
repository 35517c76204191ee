/*
 * Saves type, minus everything up to its first underscore, as the echo type; "a_b" gives "b".
 */
package com.lorriza.truefishing

import android.content.DialogInterface

class EchoTypeListener(
    private val inventory: ActInventory,
    private val type: String) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface, i: Int)
    {
        inventory.props.echo_type = type.drop(type.indexOf('_') + 1)
    }
}
