/*
 * A process-wide holder for the Application object, used by code that has no Context.
 */
package com.zalvenix.i9211tmci.service;

import android.app.Application;

/**
 * Holds the application for code that has no context of its own.
 */
public class ServiceManager {
    /**
     * This is created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ServiceManager instance = new ServiceManager();
    private Application application;

    public static ServiceManager getInstance() {
        return instance;
    }

    /**
     * A later call replaces the stored application, and until the first call the field is null.
     */
    public void register(Application application) {
        this.application = application;
    }
}
