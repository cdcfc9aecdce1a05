package com.zalvenix.i9211tmci.listener;

/**
 * Callbacks for a player's play, pause, stop and release events.
 */
public interface PlayerListener {
    void onPlay();
    
    void onPause();

    void onStop2();

    void onRelease();
}
