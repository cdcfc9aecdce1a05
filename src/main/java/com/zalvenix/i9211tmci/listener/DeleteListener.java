/*
 * The callback contract for a batch delete. onError may be called for each file that fails.
 */
package com.zalvenix.i9211tmci.listener;

/**
 * Callbacks for a run of deletions: it starts, a file fails, all are done, or it is cancelled.
 */
public interface DeleteListener {
    void onStart();
    
    void onError();

    void onComplete();

    void onCancel();
}
