/*
 * Binds a QuestWordInfo to the quest word screen: it fills in the shop token, letter attempt, word
 * attempt, available word and points texts, sets the visibility of the completion, no-words,
 * keyboard and answer views, colours the keyboard keys, and caps the length of the word input.
 * setInfo registers info as observable slot 0, and executeBindings registers its keys set as slot
 * 1. onFieldChange turns each property change into bits in mDirtyFlags. A rebind request later
 * runs executeBindings, which takes and clears the flags under the object lock, computes only the
 * values whose bits are set, and then writes those values to the views.
 */
package com.lorriza.truefishing.databinding

import android.text.InputFilter
import android.util.SparseIntArray
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter.setText

import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.quests.QuestWordInfo
import com.lorriza.truefishing.util.ObservableSet
import com.lorriza.truefishing.widget.InsetBackgroundView
import com.lorriza.truefishing.widget.Keyboard
import com.lorriza.truefishing.widget.QuestWordLayout

/**
 * Each index points into the slot array that mapBindings fills. Slots 12, 14 and 16 come from the
 * ids in sViewsWithIds, and the other slots belong to views carrying binding expressions.
 */
class QuestWordBindingImpl private constructor(view: View, bindings: Array<Any?>) : QuestWordBinding(
    view,
    bindings[12] as InsetBackgroundView,
    bindings[0] as FrameLayout,
    bindings[14] as ImageView,
    bindings[11] as Keyboard,
    bindings[16] as LinearLayout,
    bindings[10] as EditText,
    bindings[6] as QuestWordLayout
) {

    /**
     * Starts at -1, so every bit is set. 0x01 means info was replaced or fully changed, 0x02 the
     * keys set, 0x04 shopTokens, 0x08 wordAttempts, 0x10 words, 0x20 points, 0x40 completed, 0x80
     * opened and 0x100 everything. It is read and written only inside synchronized(this).
     */
    @JvmField
    var mDirtyFlags: Long = -1

    @JvmField
    val mboundView1: TextView
    @JvmField
    val mboundView2: TextView
    @JvmField
    val mboundView3: TextView
    @JvmField
    val mboundView4: TextView
    @JvmField
    val mboundView5: TextView
    @JvmField
    val mboundView7: TextView
    @JvmField
    val mboundView8: TextView
    @JvmField
    val mboundView9: LinearLayout

    /**
     * 17 is the number of slots, which must be larger than the highest index used here (16).
     */
    constructor(view: View) : this(view, ViewDataBinding.mapBindings(view, 17, sViewsWithIds))

    init {
        // Clears the tags that mapBindings used to locate the views. invalidateAll at the end of
        // this block schedules the first full bind.
        content.setTag(null)
        keyboard.setTag(null)
        mboundView1 = bindings[1] as TextView
        mboundView1.setTag(null)
        mboundView2 = bindings[2] as TextView
        mboundView2.setTag(null)
        mboundView3 = bindings[3] as TextView
        mboundView3.setTag(null)
        mboundView4 = bindings[4] as TextView
        mboundView4.setTag(null)
        mboundView5 = bindings[5] as TextView
        mboundView5.setTag(null)
        mboundView7 = bindings[7] as TextView
        mboundView7.setTag(null)
        mboundView8 = bindings[8] as TextView
        mboundView8.setTag(null)
        mboundView9 = bindings[9] as LinearLayout
        mboundView9.setTag(null)
        textWord.setTag(null)
        wordLayout.setTag(null)
        setRootTag(view)
        invalidateAll()
    }

    /**
     * Registering first moves the observer from the old object to the new one, so that its changes
     * arrive as localFieldId 0. Bit 0x01 is in every group mask, so a new info refreshes every
     * view.
     */
    override fun setInfo(info: QuestWordInfo?) {
        updateRegistration(0, info)
        mInfo = info
        synchronized (this) {
            mDirtyFlags = mDirtyFlags or 0x01L
        }
        super.requestRebind()
    }

    /**
     * Stays true until executeBindings clears the flags.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * Overwrites the flags instead of OR-ing into them, which is enough because 0x100 is part of
     * every group mask.
     */
    override fun invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100L
        }
        requestRebind()
    }

    /**
     * Slot 0 is info and slot 1 is its keys set. A true result tells the framework to schedule a
     * rebind.
     */
    public override fun onFieldChange(localFieldId: Int, fieldId: Int, sender: Any?): Boolean =
            when (localFieldId) {
                0 -> onChangeMInfo(sender as QuestWordInfo?, fieldId)
                1 -> onChangeMInfoKeys(sender as ObservableSet?, fieldId)
                else -> false
            }

    /**
     * Field id 0 is a whole-object notification and is treated like replacing info. A change to
     * opened sets 0xC0, so the completion views are refreshed together with the input length.
     */
    private fun onChangeMInfo(info: QuestWordInfo?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags or 0x01L
            }
            return true
        } else if (fieldId == 29) { // shopTokens
            synchronized (this) {
                mDirtyFlags = mDirtyFlags or 0x04L
            }
            return true
        } else if (fieldId == 35) { // wordAttempts
            synchronized (this) {
                mDirtyFlags = mDirtyFlags or 0x08L
            }
            return true
        } else if (fieldId == 36) { // words
            synchronized (this) {
                mDirtyFlags = mDirtyFlags or 0x10L
            }
            return true
        } else if (fieldId == 23) { // points
            synchronized (this) {
                mDirtyFlags = mDirtyFlags or 0x20L
            }
            return true
        } else if (fieldId == 19) { // opened, also affects completed
            synchronized (this) {
                mDirtyFlags = mDirtyFlags or 0xC0L
            }
            return true
        } else if (fieldId == 6) { // completed
            synchronized (this) {
                mDirtyFlags = mDirtyFlags or 0x40L
            }
            return true
        }
        return false
    }

    /**
     * Only a whole-set notification counts, and bit 0x02 appears only in mask 0x103, the letter
     * attempts text.
     */
    private fun onChangeMInfoKeys(
        keys: ObservableSet?,
        fieldId: Int
    ): Boolean {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags or 0x02L
            }
            return true
        }
        return false
    }

    /**
     * Takes a copy of the flags and clears them under the lock, so that changes arriving during
     * the bind schedule another pass instead of being lost.
     */
    public override fun executeBindings() {
        var dirtyFlags: Long
        synchronized (this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val info = mInfo
        var openedLength = 0
        var noAnswer = false
        var completedInt = 0
        var completedBoolean = false
        var resourcesGetString: String? = null
        var wordsStr: String? = null
        var resourcesGetString2: String? = null
        var resourcesGetString3: String? = null
        var resourcesGetString4: String? = null
        // 0x1ff covers every input bit. Bits from 0x200 upward are only set in the local copy to
        // record which branch was taken, and they are never stored back.
        if (dirtyFlags and 0x1ffL != 0L) {
            if (dirtyFlags and 0x181L != 0L) {
                openedLength = info?.opened?.size ?: 0
            }
            if (dirtyFlags and 0x151L != 0L) {
                val wordsCount: Int
                if (info != null) {
                    completedBoolean = info.completed
                    wordsCount = info.words
                } else {
                    wordsCount = 0
                    completedBoolean = false
                }
                if (dirtyFlags and 0x141L != 0L) {
                    dirtyFlags = if (completedBoolean) {
                        dirtyFlags or 0x400L
                    } else {
                        dirtyFlags or 0x200L
                    }
                }
                if (dirtyFlags and 0x151L != 0L) {
                    dirtyFlags = if (completedBoolean) {
                        dirtyFlags or 0x40000L
                    } else {
                        dirtyFlags or 0x20000L
                    }
                }
                // GONE only when the completion group is dirty and the quest is not completed. For
                // example, flags 0x40 with completed false give GONE, and with completed true they
                // give VISIBLE.
                completedInt = if (dirtyFlags and 0x141L != 0L && !completedBoolean) View.GONE else View.VISIBLE
                if (dirtyFlags and 0x111L != 0L) {
                    // The count is appended to the resource text, so with 5 words the result is
                    // that text followed by "5".
                    resourcesGetString2 = mboundView4.resources.getString(R.string.quest_available_words) + wordsCount
                }
                noAnswer = wordsCount == 0
                if (dirtyFlags and 0x151L != 0L) {
                    dirtyFlags = if (noAnswer) {
                        dirtyFlags or 0x4000L
                    } else {
                        dirtyFlags or 0x2000L
                    }
                }
            }
            if (dirtyFlags and 0x121L != 0L) {
                val point = info?.points ?: 0
                resourcesGetString3 = mboundView5.resources.getString(R.string.points) + point
            }
            if (dirtyFlags and 0x105L != 0L) {
                val shopTokens = info?.shopTokens ?: 0
                resourcesGetString4 = mboundView1.resources.getString(R.string.quest_shop, shopTokens)
            }
            if (dirtyFlags and 0x103L != 0L) {
                val infoKeys = info?.keys
                // Registers the set again each time, so the observer follows a keys set that has
                // been replaced on info.
                updateRegistration(1, infoKeys)
                val answeredInt = infoKeys?.set?.size ?: 0
                // The remaining letter attempts are 7 minus the number of keys used, so 3 keys
                // give 4.
                resourcesGetString = mboundView2.resources.getString(R.string.quest_attempts_letter, 7 - answeredInt)
            }
            if (dirtyFlags and 0x109L != 0L) {
                val attemptsInt = info?.wordAttempts ?: 0
                wordsStr = mboundView3.resources.getString(R.string.quest_attempts_word, attemptsInt)
            }
        }
        // 0x4000 is set above only when the words group was dirty and wordsCount was 0.
        var showNoWords = dirtyFlags and 0x4000L != 0L && !completedBoolean
        var keyboardVisibility = View.VISIBLE
        var answerVisibility = View.VISIBLE
        if (dirtyFlags and 0x151L != 0L) {
            // the keyboard and the answer row are hidden once the quest is completed or out of words
            val hidden = completedBoolean || noAnswer
            dirtyFlags = if (hidden) {
                dirtyFlags or 0x11000L
            } else {
                dirtyFlags or 0x8800L
            }
            // INVISIBLE keeps the keyboard's space in the layout, while GONE collapses the answer
            // row. So wordsCount 0 or completed true gives INVISIBLE and GONE, and anything else
            // leaves both VISIBLE.
            if (hidden) {
                keyboardVisibility = View.INVISIBLE
                answerVisibility = View.GONE
            }
        }
        var noWordsVisibility = View.VISIBLE
        if (dirtyFlags and 0x151L != 0L) {
            // The message shows only when no words are left and the quest is not completed. With 0
            // words and completed false it is VISIBLE, and with completed true it is GONE.
            if (!noAnswer) {
                showNoWords = false
            }
            dirtyFlags = if (showNoWords) {
                dirtyFlags or 0x100000L
            } else {
                dirtyFlags or 0x80000L
            }
            noWordsVisibility = if (showNoWords) View.VISIBLE else View.GONE
        }
        if (dirtyFlags and 0x151L != 0L) {
            keyboard.visibility = keyboardVisibility
            mboundView8.visibility = noWordsVisibility
            mboundView9.visibility = answerVisibility
        }
        // Runs only for bits 0x01 or 0x100, not when only the keys set changed. Each key character
        // is used as its own view id through its char code: keys that occur in the word get green
        // text, and all other keys get the disabled background.
        if (dirtyFlags and 0x101L != 0L) {
            val keyboard = keyboard
            keyboard.info = info!!
            for (key in info.keys.set as Set<Char>) {
                val view = keyboard.findViewById<TextView>(key.code)
                if (info.word.contains(key)) {
                    view.setTextColor(keyboard.green)
                    continue
                }
                view.setBackgroundResource(R.drawable.key_disabled)
            }
            wordLayout.setQuestInfo(info)
        }
        if (dirtyFlags and 0x105L != 0L) {
            setText(mboundView1, resourcesGetString4)
        }
        if (dirtyFlags and 0x103L != 0L) {
            setText(mboundView2, resourcesGetString)
        }
        if (dirtyFlags and 0x109L != 0L) {
            setText(mboundView3, wordsStr)
        }
        if (dirtyFlags and 0x111L != 0L) {
            setText(mboundView4, resourcesGetString2)
        }
        if (dirtyFlags and 0x121L != 0L) {
            setText(mboundView5, resourcesGetString3)
        }
        if (dirtyFlags and 0x141L != 0L) {
            mboundView7.visibility = completedInt
        }
        if (dirtyFlags and 0x181L != 0L) {
            // limit the input length to the word length
            val textWord: TextView = textWord
            val filters: Array<InputFilter?>? = textWord.filters
            val newFilters: Array<InputFilter?>
            if (filters != null) {
                var result: Array<InputFilter?> = filters
                var index = 0
                // Looks for an existing LengthFilter and replaces it in the same array when its
                // maximum differs from openedLength. When there is none, it appends one to a copy
                // that is one slot longer. For example, filters [AllCaps] with 5 opened letters
                // become [AllCaps, LengthFilter(5)].
                while (true) {
                    if (index >= filters.size) {
                        val extended = arrayOfNulls<InputFilter>(filters.size + 1)
                        System.arraycopy(filters, 0, extended, 0, filters.size)
                        extended[filters.size] = InputFilter.LengthFilter(openedLength)
                        result = extended
                        break
                    }
                    val filter = filters[index]
                    if (filter is InputFilter.LengthFilter) {
                        if (filter.max != openedLength) {
                            filters[index] = InputFilter.LengthFilter(openedLength)
                        }
                        break
                    }
                    index++
                }
                newFilters = result
            } else {
                newFilters = arrayOf(InputFilter.LengthFilter(openedLength))
            }
            // The array is assigned back even when it was edited in place, so the view always
            // applies the updated filters.
            textWord.filters = newFilters
        }
    }

    companion object {

        /**
         * Maps view ids to slot indices for views that have no binding expression, so that
         * mapBindings can place them in the slot array.
         */
        @JvmField
        val sViewsWithIds: SparseIntArray

        init {
            sViewsWithIds = SparseIntArray()
            sViewsWithIds.put(R.id.background, 12)
            sViewsWithIds.put(R.id.activity_layout, 13)
            sViewsWithIds.put(R.id.img_back, 14)
            sViewsWithIds.put(R.id.help, 15)
            sViewsWithIds.put(R.id.ll, 16)
        }
    }
}
