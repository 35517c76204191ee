/*
 * A String adapter for spinners that renders the closed view from the spinner layout's text1 and
 * the list from the platform dropdown layout. The second constructor sets this up first, then
 * fills it from a string array resource.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.widget.ArrayAdapter

import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.getStringArray

open class SpinnerAdapter : ArrayAdapter<String> {
    constructor(context: Context)
            : super(context, R.layout.spinner, android.R.id.text1) {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    constructor(context: Context, arrayRes: Int) : this(context) {
        addAll(*context.getStringArray(arrayRes))
    }
}
