package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libVLC's Media: the location to play (a URL, or a file path) and its options.
 */
public class Media {

    final String location;
    final List<String> options = new ArrayList<>();
    boolean hwDecoderEnabled;

    public Media(LibVLC libVLC, Uri uri) {
        this.location = uri.toString();
    }

    public Media(LibVLC libVLC, String path) {
        this.location = path;
    }

    /**
     * Ignores force and adds no codec option; libVLC turns both flags into one.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
    }

    public void addOption(String option) {
        options.add(option);
    }

    /** Nothing native is held, so there is nothing to free. */
    public void release() {
    }

    /** The length in ms; a stream read here has none known, which libVLC answers with -1. */
    public long getDuration() {
        return -1;
    }
}
