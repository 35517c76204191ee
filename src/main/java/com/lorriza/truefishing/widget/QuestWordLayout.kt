/*
 * A row of letter boxes for the word quest. createWord sizes the boxes from the available width
 * and the word length, then adds one auto-sizing TextView per letter, filling in the opened ones.
 * Once attached and laid out, the layout rebuilds itself from questWordInfo. openLetter flips a
 * box 90 degrees, and LetterOpener reveals the letter at that edge-on point before finishing the
 * turn. openWord opens every remaining position and saves. Child index i always matches word index
 * i, which openLetter depends on.
 */
package com.lorriza.truefishing.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnNextLayout
import androidx.core.widget.TextViewCompat
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.quests.QuestWordInfo
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.util.ZeroMinSizeDrawable
import kotlin.math.roundToInt

class QuestWordLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    // Second half of the flip: shows the letter once the box is turned edge-on
    inner class LetterOpener(private val textView: TextView, private val index: Int) : AnimatorListenerAdapter() {
        /**
         * Being inner, it reads questWordInfo and letterOpened from the enclosing layout.
         */
        override fun onAnimationEnd(animation: Animator) {
            textView.text = questWordInfo.word[index].toString()
            textView.background = letterOpened
            // Jumping from 90 to 270 and turning on to 360 keeps the text from showing mirrored.
            // Clearing the listener stops this listener from firing again at the end of the second
            // turn, because the view's animator keeps it.
            textView.rotationY = 270f
            textView.animate().rotationY(360f).setListener(null)
        }
    }

    private val letterTextSizePx = resources.getDimension(R.dimen.letter_text_size)

    /**
     * With a 30 px text size, auto-sizing runs from 18 px to 30 px.
     */
    private val letterMinSize = (0.6f * letterTextSizePx).roundToInt()
    private val letterMaxSize = letterTextSizePx.roundToInt()
    /**
     * This is 2 dp on each side in pixels, for example 6 px at density 3.
     */
    private val letterMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().displayMetrics).toInt()

    lateinit var questWordInfo: QuestWordInfo

    private val letter: ZeroMinSizeDrawable? =
        ResourcesCompat.getDrawable(resources, R.drawable.letter, null)?.let(::ZeroMinSizeDrawable)
    private val letterOpened: ZeroMinSizeDrawable? =
        ResourcesCompat.getDrawable(resources, R.drawable.letter_opened, null)?.let(::ZeroMinSizeDrawable)

    init {
        // The editor preview shows 12 boxes.
        if (isInEditMode) {
            val boxWidth = computeLetterBoxWidth(12)
            repeat(12) { addTextView(boxWidth) }
        }
    }

    private fun getAvailableWidth(): Int {
        // Before layout the width is 0, so the screen width minus the parent's horizontal margins
        // is used instead, or the full screen width if the parent has no margin params.
        if (width > 0) return width
        return (((parent as? View)?.layoutParams as? MarginLayoutParams)?.let {
            it.leftMargin + it.rightMargin
        } ?: 0)
            .let { resources.displayMetrics.widthPixels - it }
    }

    /**
     * Returns the new view, already added, with margins set after addView because layout params
     * exist only then.
     */
    fun addTextView(boxWidth: Int) = AppCompatTextView(ContextThemeWrapper(context, R.style.WordLetter), null).apply {
        background = letter
        if (isInEditMode && Random.nextBits(1) != 0) {
            background = letterOpened
            text = ""
        }
        minWidth = boxWidth
        // Text shrinks in 1 px steps between letterMinSize and letterMaxSize to fit the box.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this@apply, letterMinSize, letterMaxSize, 1, TypedValue.COMPLEX_UNIT_PX)
        this@QuestWordLayout.addView(this@apply)
        layoutParams = (layoutParams as MarginLayoutParams).apply {
            setMargins(letterMargin, 0, letterMargin, 0)
        }
    }

    fun computeLetterBoxWidth(letterCnt: Int): Int {
        // For example, 1080 px available, a 6 px margin and 8 letters give (1080 - 96) / 8 = 123.
        // With a 30 px text size this is capped at 54, and a negative result becomes 0.
        return ((getAvailableWidth() - 2 * letterMargin * letterCnt) / letterCnt).coerceIn(0..(letterTextSizePx * 1.8f).roundToInt())
    }

    fun createWord(info: QuestWordInfo) {
        val boxWidth = computeLetterBoxWidth(info.word.length)
        // Attached again, the layout holds the boxes it made before.
        removeAllViews()
        for (i in info.word.indices) {
            val textView = addTextView(boxWidth)
            if (info.opened[i]) {
                textView.text = info.word[i].toString()
                textView.background = letterOpened
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without quest data there is nothing to build.
        if (!::questWordInfo.isInitialized) return

        // The width is valid only after a finished layout. Otherwise the build waits so
        // getAvailableWidth gets the measured width rather than the fallback.
        if (isLaidOut && !isLayoutRequested) {
            createWord(questWordInfo)
        } else {
            doOnNextLayout { createWord(questWordInfo) }
        }
    }

    fun openLetter(index: Int) {
        with(getChildAt(index) as TextView) {
            // The rotation is reset so each flip starts face-on, even if an earlier flip left it
            // at 360.
            rotationY = 0f
            animate().rotationY(90f).setListener(LetterOpener(this, index)).start()
        }
    }

    fun openWord(info: QuestWordInfo, letterClicked: Boolean): Int {
        // A prior letter click forfeits the points; the words counter drops by one either way.
        if (letterClicked) info.points = 0
        info.words -= 1
        info.updateValue(info.words, 36, "words")

        var succeededLetters = 0
        for (i in info.word.indices) {
            // Only hidden positions animate and count, so "LOOP" with both O's open returns 2.
            if (!info.opened[i]) {
                openLetter(i)
                info.opened[i] = true
                succeededLetters++
            }
        }
        info.saveOpened()

        return succeededLetters
    }

    fun setQuestInfo(questWordInfo: QuestWordInfo) {
        // This only stores the data. Boxes are built on attach or through createWord.
        this.questWordInfo = questWordInfo
    }
}
