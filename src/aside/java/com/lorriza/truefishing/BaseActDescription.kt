/*
 * Base for description screens with name, conditions and prizes views; each resume reloads content
 * through loadInfo, but only once initialized() is true.
 */
package com.lorriza.truefishing

import android.view.View
import android.widget.TextView

abstract class BaseActDescription : BaseActivity() {

    lateinit var tname: TextView
    lateinit var tcond: TextView
    lateinit var tprizes: TextView

    override fun onResume() {
        super.onResume()
        if (initialized())
            loadInfo()
    }

    abstract fun accept(v: View)

    abstract fun cancel(v: View)

    abstract fun loadInfo()
}
