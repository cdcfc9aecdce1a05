package org.videolan.libvlc;

import java.util.ArrayList;

/**
 * Stand-in for libVLC's LibVLC instance (the renderer's native library can't run here). It keeps
 * the options it is given; the players made with it do their work in MediaPlayer.
 */
public class LibVLC {

    final ArrayList<String> options;

    public LibVLC(ArrayList<String> options) {
        this.options = options == null ? new ArrayList<String>() : options;
    }

    /** Nothing native is held, so there is nothing to free. */
    public void release() {
    }
}
