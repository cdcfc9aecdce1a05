package org.videolan.libvlc;

/**
 * Stand-in for libVLC's VLCEvent: an event's type and its value.
 */
public class VLCEvent {

    public final int type;
    protected final float argf1;

    protected VLCEvent(int type, float argf1) {
        this.type = type;
        this.argf1 = argf1;
    }
}
