/*
 * Shows queued chat messages one at a time in a text switcher that covers the exp bar. Each
 * addMessages call adds a batch to the queue and, if messages remain, shows the next one as HTML,
 * hiding the exp bar when the switcher becomes visible again. When a call finds the queue empty,
 * this view becomes the out-animation's listener and the text is cleared. onAnimationEnd then
 * hides the switcher, shows the exp bar and removes the listener.
 */
package com.lorriza.truefishing.widget

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.web.models.ChatMessage
import com.lorriza.truefishing.util.HTML

import java.util.ArrayDeque

class ChatTextSwitcher(context: Context, attrs: AttributeSet?) : TextSwitcher(context, attrs), ViewSwitcher.ViewFactory,
    Animation.AnimationListener {
    private var current: ChatMessage? = null
    private val messages = ArrayDeque<ChatMessage>()
    /**
     * Reading this before any message has been shown throws, because current starts as null.
     */
    var currentMessage: ChatMessage
        get() = current!!
        private set(value) {
            current = value
        }
    /**
     * Read once at construction; if it is false, the exp layout is never touched.
     */
    private val showExp: Boolean = GameEngine.getInstance().showExp

    init {
        // The factory is skipped in the layout editor preview.
        if (!isInEditMode) setFactory(this)
    }

    constructor(context: Context) : this(context, null)

    /**
     * Passing null adds nothing but still moves to the next message, or starts the fade-out once
     * the queue is empty.
     */
    fun addMessages(msg: Collection<ChatMessage>?) {
        if (msg != null) {
            messages.addAll(msg)
        }
        if (messages.isEmpty()) {
            // No more messages: fade the last one out, the exp bar comes back when the animation ends
            if (visibility != INVISIBLE) {
                outAnimation.setAnimationListener(this)
                setText(STR_EMPTY)
            }
        } else {
            if (visibility == INVISIBLE) {
                visibility = VISIBLE
                setExpVisibility(INVISIBLE)
            }
            currentMessage = messages.remove()
            val message: ChatMessage = currentMessage
            var nick: String = message.nick

            // Moderators get a red "(M)" after their nick.
            if (message.moderator) nick += " ${HTML.font("(M)", "red")}"
            val s: String = "${HTML.bold(nick)}: ${message.msg}"
            // The flag-taking fromHtml exists from Android N; older versions use the one-argument
            // form.
            val html: Spanned = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT)
            else
                Html.fromHtml(s)
            setText(html)
        }
    }

    override fun makeView(): View {
        val tv = TextView(context, null, R.style.InstantChatTextView)
        tv.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        return tv
    }

    private fun setExpVisibility(visibility: Int) {
        if (showExp) {
            // Needs the context to be an Activity whose layout contains loc_exp_rl.
            val expLayout: RelativeLayout = (context as Activity).findViewById(R.id.loc_exp_rl)
            expLayout.visibility = visibility
        }
    }

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        visibility = INVISIBLE
        setExpVisibility(VISIBLE)
        animation.setAnimationListener(null)
    }

    override fun onAnimationRepeat(animation: Animation) {}

    companion object {
        private const val STR_EMPTY: String = ""
    }
}
