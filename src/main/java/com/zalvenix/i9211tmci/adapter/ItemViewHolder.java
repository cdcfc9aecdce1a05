/*
 * The base holder for ListRecyclerAdapter. The adapter casts each holder to this type and calls
 * bind with the item and its position before it wires up clicks.
 */
package com.zalvenix.i9211tmci.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder that shows one item of a ListRecyclerAdapter.
 */
public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item, int position);
}
