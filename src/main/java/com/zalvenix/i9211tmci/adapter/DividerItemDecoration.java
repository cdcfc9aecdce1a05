/*
 * A list divider that draws an app drawable resource instead of the platform default. Everything
 * else, including the drawing, comes from the support library class.
 */
package com.zalvenix.i9211tmci.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Draws the given drawable between the list's rows (orientation 1, vertical) or columns (0).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        // The drawable must not be null: getDrawable returns null for an unresolved resource, and
        // the support class rejects a null drawable.
        setDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
