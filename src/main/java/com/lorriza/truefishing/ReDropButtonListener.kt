/*
 * Forwards a button click, with its view, to the location's onReDropClick.
 */
package com.lorriza.truefishing

import android.view.View

class ReDropButtonListener(private val location: ActLocation) : View.OnClickListener
{
    override fun onClick(v: View) = location.onReDropClick(v)
}
