package com.zalvenix.i9211tmci.listener;

/**
 * Single callback invoked when something is dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
