/*
 * A vertical stack of letter-key rows for the word quest, where each key's click reaches onClick.
 * onClick adds the letter to info.keys and reaches the ActQuestWord activity through listener.
 * From the activity's binding it gets the word layout and its QuestWordInfo, opens the matching
 * positions, and updates points, words and shop tokens. It then saves the opened state and marks
 * the key as found or missed. info and listener must both be assigned before the first key is
 * clicked.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorriza.truefishing.ActQuestWord
import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.quests.QuestWordInfo
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.util.HTML.showShortToast
import com.lorriza.truefishing.util.HTML.showLongToast

class Keyboard(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnClickListener {
    /**
     * onClick reads info.keys before anything else, so an unassigned value throws on the first
     * click.
     */
    lateinit var info: QuestWordInfo

    /**
     * onClick casts this to ActQuestWord, so any other implementation fails with
     * ClassCastException.
     */
    lateinit var listener: OnLetterClickListener

    /**
     * Found keys get this as their text color.
     */
    val green = resources.getColor(R.color.green, null)
    private val grey = resources.getColor(R.color.grey, null)

    init {
        val content = if (isInEditMode || App.INSTANCE.lang == "") arrayOf(
            charArrayOf(),
            charArrayOf(),
            charArrayOf(),
        ) else arrayOf(
            charArrayOf(),
            charArrayOf(),
            charArrayOf(),
        )
        // Each char array becomes one row of keys, added in array order.
        for (row in content) addLetters(row)
    }

    fun addLetters(cs: CharArray) {
        // The row spans the full width and centers its keys.
        val layout = LinearLayout(context).also {
            addView(it)
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }

        for (c in cs) {
            val view = TextView(ContextThemeWrapper(context, R.style.KeyboardKey)).apply {
                // The id is the character code, so 'A' gives id 65.
                id = c.code
                text = c.toString()
                // keys are at least as wide as they are tall
                val fontMetrics = paint.fontMetricsInt
                // The key's width is at least the font line height plus vertical padding. For
                // example, top -30 and bottom 8 with padding 10 + 10 give 58 px.
                minWidth = fontMetrics.bottom - fontMetrics.top + paddingTop + paddingBottom

                // The editor preview marks about half the keys disabled at random and sets no
                // click listeners.
                if (isInEditMode) {
                    if (Random.nextBits(1) != 0) setBackgroundResource(R.drawable.key_disabled)
                } else setOnClickListener(this@Keyboard)
            }
            layout.addView(view)
            // Layout params exist only after addView, so the margins, 4 raw pixels, are set
            // afterwards.
            view.layoutParams = (view.layoutParams as MarginLayoutParams).apply {
                setMargins(4, 4, 4, 4)
            }
        }
    }

    override fun onClick(view: View) {
        // no letter attempts left
        if (info.keys.set.size == 7) {
            showShortToast(context, R.string.quest_no_attempts_letter)
            return
        }

        val letter = (view as TextView).text[0]
        val keys = info.keys
        // add returns false for a letter already tried, so pressing a used key again does nothing.
        if ((keys.set as HashSet<Char>).add(letter)) {
            keys.notifyChange()
            val activity = listener as ActQuestWord
            val b = activity.binding
            val questInfo = b.info
            val wordLayout = b.wordLayout
            val wordInfo = wordLayout.questWordInfo

            // opens every still hidden position of the letter
            var count = 0
            // For the word "LOOP" with letter 'O' and both O's hidden, positions 1 and 2 open and
            // count becomes 2.
            for (i in wordInfo.word.indices) {
                if (wordInfo.word[i] == letter && !wordInfo.opened[i]) {
                    wordInfo.opened[i] = true
                    wordLayout.openLetter(i)
                    count++
                }
            }
            if (count > 0) {
                // Completing the word reduces the words counter and moves the accumulated points
                // into shopTokens.
                wordInfo.points += count
                if (wordInfo.completed) {
                    wordInfo.updateValue(--wordInfo.words, 36, "words")
                    wordInfo.shopTokens += wordInfo.points
                    wordInfo.updateValue(wordInfo.shopTokens, 29, "tokens")
                }
            }
            // The state is saved even when the letter missed.
            wordInfo.saveOpened()

            if (count != 0 && questInfo.completed) {
                showLongToast(activity, activity.getString(R.string.quest_word_completed))
            }
            // The fail dialog follows zeroing the points, and only when no word attempts are left,
            // the key set is full and the quest is unfinished.
            if (questInfo.wordAttempts == 0 && questInfo.keys.set.size == 7 && !questInfo.completed) {
                questInfo.points = 0
                activity.showFailDialog()
            }

            // Missed keys stay clickable, but the duplicate check above makes them inert.
            if (count > 0) {
                view.setTextColor(green)
            } else view.setBackgroundResource(R.drawable.key_disabled)
        }
    }

    /**
     * Has no methods; it is used only as a cast target in onClick.
     */
    interface OnLetterClickListener
}
