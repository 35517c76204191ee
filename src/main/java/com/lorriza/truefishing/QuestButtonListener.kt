/*
 * Forwards a button click, with its view, to the location's onQuestClick.
 */
package com.lorriza.truefishing

import android.view.View

class QuestButtonListener(private val location: ActLocation) : View.OnClickListener
{
    override fun onClick(v: View) = location.onQuestClick(v)
}
