/*
 * A page raises this, and the host switches its list into multi-select.
 */
package com.zalvenix.i9211tmci.listener;

/**
 * Called by a list page on a long press, to ask its host to enter select mode.
 */
public interface SelectModeListener {
    void onSelectModeRequested();
}
