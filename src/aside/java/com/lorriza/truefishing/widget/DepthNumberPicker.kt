/*
 * A NumberPicker whose indices map to depths from 5 to 1000 in steps of 5, each shown through the
 * cm string. getDepthValue and setDepthValue convert between a depth and its index.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.NumberPicker

import com.lorriza.truefishing.R

import java.lang.reflect.Field

class DepthNumberPicker(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {
    private val values: IntArray

    init {
        // This gives 200 values, so maxValue is 199; for example index 3 holds depth 20.
        val list: IntProgression = 5..1000 step 5
        values = list.toList().toIntArray()
        maxValue = values.lastIndex
        wrapSelectorWheel = false
        val displayedValues: Array<String> = values.map { context.getString(R.string.cm, it.toString()) } .toTypedArray()
        setDisplayedValues(displayedValues)
        // Holding an arrow steps the value every 50 ms.
        setOnLongPressUpdateInterval(50)
        try {
            // If the reflection fails, the error is swallowed and the picker keeps its default
            // keyboard.
            setInputType()
        } catch (ignored: Exception) {
        }
    }

    constructor(context: Context) : this(context, null)

    fun getDepthValue(): Int {
        return values[value]
    }

    fun setDepthValue(depth: Int) {
        // For a depth missing from the list, such as 7 or 1005, indexOf gives -1, and -1 is passed
        // to value.
        value = values.indexOf(depth)
    }

    // Switches the picker's private input field to a numeric keyboard
    @Throws(NoSuchFieldException::class, IllegalAccessException::class)
    private fun setInputType() {
        // Reads NumberPicker's private edit field by name, so this depends on the platform class's
        // internals.
        val field: Field = NumberPicker::class.java.getDeclaredField("mInputText")
        field.setAccessible(true)
        val inputText: EditText = field[this] as EditText
        inputText.setRawInputType(InputType.TYPE_CLASS_NUMBER)
    }
}
