/*
 * A generic RecyclerView adapter that owns a mutable item list. Subclasses supply
 * onCreateViewHolder, and every holder they create must be an ItemViewHolder of the same item
 * type, because of the cast in onBindViewHolder. Clicks are passed to one shared listener, which
 * may be set at any time.
 */
package com.zalvenix.i9211tmci.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvenix.i9211tmci.listener.ViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own live item list. Subclasses create the holders (ItemViewHolder); each
 * bind wires the item's click and long click to the listener with the position read at click time.
 */
public abstract class ListRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The mutating methods below change this list without notifying the RecyclerView. The caller
     * must call a notify method afterwards, or the view and the list fall out of step.
     */
    protected List<T> items = new ArrayList<>();

    private ViewClickListener listener;

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        items.clear();
    }

    public void addItems(List<T> list) {
        items.addAll(list);
    }

    /**
     * The backing list itself, not a copy.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * An index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder<T>) holder).bind(items.get(position), position);
        // New listeners are set on every bind, so a recycled item view never keeps the click
        // handler of an earlier item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens, not at bind time, so it stays
                    // right after moves. If the item was removed before the click, it is
                    // RecyclerView.NO_POSITION (-1).
                    listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no ordinary click follows it, even
                // when no listener is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
