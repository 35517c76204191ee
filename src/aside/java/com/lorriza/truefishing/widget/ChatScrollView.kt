/*
 * Clears the unread-chat count in the shared GameEngine once the user scrolls to the bottom, and
 * then resets the title of tab 1 on the root tab host to the plain chat string.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R

class ChatScrollView : ScrollDownView {
    private val props: GameEngine = GameEngine.getInstance()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : this(context, null)

    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(scrollX, scrollY, oldX, oldY)
        // The lookup and title reset run only while unread messages are counted and the view
        // cannot scroll down any further.
        if (props.new_messages != 0 && !canScrollVertically(1)) {
            props.resetNewMessages()
            val host: LogTabHost = rootView.findViewById<View>(android.R.id.tabhost) as LogTabHost
            val text: String = this.getResources().getString(R.string.chat)
            host.setTitle(1, text, android.R.color.tab_indicator_text)
        }
    }
}
