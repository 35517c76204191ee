/*
 * Base RecyclerView holder that can register itself as its root view's click listener, leaving
 * subclasses to implement onClick and bind to fill the row.
 */
package com.lorriza.truefishing.widget.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ClickableViewHolder(View view, boolean isClickable) {
        super(view);
        if (isClickable)
            view.setOnClickListener(this);
    }

    public abstract void bind(Object entry);
}
