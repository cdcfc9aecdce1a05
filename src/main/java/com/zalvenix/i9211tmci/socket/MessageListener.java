/*
 * Receives each message string that CmdChannel's reader thread reads.
 */
package com.zalvenix.i9211tmci.socket;

public interface MessageListener {
    void onMessage(String message);
}
