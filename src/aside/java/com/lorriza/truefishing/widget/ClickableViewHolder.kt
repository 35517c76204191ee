/*
 * Base view holder that makes itself the click listener of its whole item view, and leaves bind
 * and onClick to subclasses.
 */
package com.lorriza.truefishing.widget

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class ClickableViewHolder<T>(view: View) :
    RecyclerView.ViewHolder(view), View.OnClickListener {
    init {
        view.setOnClickListener(this)
    }

    abstract fun bind(v: View, item: T)
}
