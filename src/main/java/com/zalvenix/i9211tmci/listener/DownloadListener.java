/*
 * The callback contract for a batch download. onError reports a file that failed.
 */
package com.zalvenix.i9211tmci.listener;

/**
 * Callbacks for a run of downloads: it starts, it is cancelled, a file fails, or all are done.
 */
public interface DownloadListener {
    void onStart();
    void onCancel();
    void onError();
    void onComplete();
}
