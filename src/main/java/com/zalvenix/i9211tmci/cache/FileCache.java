/*
 * Names the folder where thumbnails are cached, which is the app's cache folder. Its only factory
 * builds a fresh instance on every call.
 */
package com.zalvenix.i9211tmci.cache;

import android.content.Context;

import java.io.File;

/**
 * The folder where the file lists keep their downloaded thumbnails (the app's cache folder).
 */
public class FileCache {
    private final File dir;

    private FileCache(File dir) {
        this.dir = dir;
    }

    public static FileCache getCache(Context context) {
        // getCacheDir belongs to the app, so it can be cleared by the system when storage runs
        // low.
        return new FileCache(context.getCacheDir());
    }
}
