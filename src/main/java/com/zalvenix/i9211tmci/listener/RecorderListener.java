package com.zalvenix.i9211tmci.listener;

/**
 * Callbacks for connection changes and the start and stop of recording.
 */
public interface RecorderListener {
    void onConnect();
    void onDisconnect();
    void onRecordStart();
    void onRecordStop();
}
