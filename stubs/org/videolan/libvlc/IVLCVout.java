/*
 * Declares a video output: SurfaceView target, view attach/detach, and surface callbacks.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

/**
 * Stand-in for libVLC's IVLCVout: the video output a player draws into.
 */
public interface IVLCVout {

    void setVideoView(SurfaceView videoSurfaceView);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    void attachViews();

    void detachViews();

    interface Callback {
        void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                int sarNum, int sarDen);

        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);

        void onHardwareAccelerationError(IVLCVout vlcVout);
    }
}
