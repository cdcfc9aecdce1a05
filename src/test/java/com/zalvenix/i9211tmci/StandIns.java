/*
 * Holds the one camera server and the one update server that all tests share, each created on
 * first use and stopped by a JVM shutdown hook.
 */
package com.zalvenix.i9211tmci;

import dashcam.DashCam;
import dashcam.UpdateServer;

/**
 * Shared test helper: the camera stand-in ({@link DashCam}) and the update-server stand-in
 * ({@link UpdateServer}) on free ports of 127.0.0.1, started once per JVM (once per Robolectric
 * sandbox, as statics are) and stopped when the JVM ends. Starting one also points the app at it
 * through the settings the app reads once: camera.host, camera.http.port, camera.live.port,
 * camera.socket.port (com.net.http.RetrofitManager), update.server (config.Constants). So call
 * {@link #camera()} / {@link #updateServer()} before the app's first camera or update call, e.g. in
 * {@code @Before}. {@code camera()} also puts the camera back in the state it starts in (menu
 * defaults, recording, card in, the sample files made again); {@code updateServer()} serves
 * nothing until the test adds releases ({@code app(...)}, {@code firmware(...)}, {@code clear()}).
 */
public final class StandIns {
    private static DashCam camera;
    private static UpdateServer updates;

    private StandIns() {
    }

    /**
     * synchronized, so two first calls racing each other still start only one camera.
     */
    public static synchronized DashCam camera() {
        try {
            if (camera == null) {
                // The zero arguments ask for free ports, as the class comment says; the hook stops
                // the server when the JVM exits.
                camera = new DashCam(0, 0, 0, null).start().useAsCamera();
                Runtime.getRuntime().addShutdownHook(new Thread(camera::stop));
            } else {
                camera.reset();
            }
            // useAsCamera runs on every call, including after reset, so the app's address settings
            // always point at this camera.
            return camera.useAsCamera();
        } catch (java.io.IOException e) {
            // Wrapped as unchecked, so @Before methods and static initializers can call this
            // without declaring IOException.
            throw new IllegalStateException(e);
        }
    }

    public static synchronized UpdateServer updateServer() {
        try {
            // Unlike camera(), later calls do not reset the server: releases added by an earlier
            // test stay until clear().
            if (updates == null) {
                updates = new UpdateServer(0).start().useAsUpdateServer();
                Runtime.getRuntime().addShutdownHook(new Thread(updates::stop));
            }
            return updates;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
