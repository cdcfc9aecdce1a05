/*
 * Keeps one process-wide list of live BaseActivity screens, in the order register was called, so
 * the camera session can be ended from any screen. disconnect first asks the application to drop
 * the Wi-Fi, then finishes every listed screen except index 0.
 */
package com.zalvenix.i9211tmci.util;

import com.zalvenix.i9211tmci.BaseActivity;
import com.zalvenix.i9211tmci.WificamApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live screens, so the camera session can be ended from anywhere: the camera's Wi-Fi is
 * dropped and every screen above the first (the connect screen) is closed.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    /**
     * A plain ArrayList: registering the same screen twice adds a second entry, and remove drops
     * only the first match.
     */
    private final List<BaseActivity> activities = new ArrayList<>();

    public static ConnectionManager getInstance() {
        return instance;
    }

    public void register(BaseActivity activity) {
        activities.add(activity);
    }

    public void unregister(BaseActivity activity) {
        activities.remove(activity);
    }

    public void disconnect(WificamApplication app) {
        app.disconnectWifi();
        // Walks from the newest entry down to index 1, so the first one registered is never
        // finished; with one screen or none, nothing is finished. Walking backwards keeps the
        // indices valid if entries are removed meanwhile.
        for (int i = activities.size() - 1; i > 0; i--) {
            activities.get(i).finish();
        }
    }
}
