/*
 * A thin wrapper around CameraApi for the settings screens. The observer receives the camera's
 * reply as a String.
 */
package com.zalvenix.i9211tmci.api;

import com.zalvenix.i9211tmci.h.CameraApi;

import io.reactivex.Observer;

/**
 * The application's own camera command: save the camera's settings menu (command 3021), sent when
 * a settings screen changed something.
 */
public class CommandApi {
    /**
     * Each CommandApi has its own CameraApi, created together with it.
     */
    private final CameraApi cameraApi = new CameraApi();

    public void saveMenu(Observer<String> observer) {
        cameraApi.sendCommand3021(observer);
    }
}
