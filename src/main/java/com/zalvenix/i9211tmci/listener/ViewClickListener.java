/*
 * Callbacks for a tap or long press on a view at a list position.
 */
package com.zalvenix.i9211tmci.listener;

import android.view.View;

public interface ViewClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
