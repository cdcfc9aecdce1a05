/*
 * Global paths and update URLs, kept as static fields. They are all null until init runs, so any
 * code that reads them before application start-up sees null.
 */
package com.zalvenix.i9211tmci.config;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files, and where the update documents are. The folders sit in the app's
 * own external storage (its internal files folder when there is none); the directories have no
 * trailing '/', except updateApkDir. The two update documents come from the setting
 * {@code update.server} (a system property such as {@code http://127.0.0.1:8080}); with no setting
 * both are null and no update check is made. Filled by {@link #init} when the application starts.
 */
public class Constants {
    /**
     * This is the absolute root that all the other folders and files below are built from.
     */
    public static String rootDir;
    /** Normal videos (the camera's DRF folder). */
    public static String drfDir;
    /** Event videos (the camera's EVT folder). */
    public static String evtDir;
    public static String phoDir;
    /** Downloaded APK and firmware files, with a trailing '/'. */
    public static String updateApkDir;
    /** Scratch files of the photo editor. */
    public static String tempFile;
    public static String oldBmpFile;
    /** JSON array of app releases, the last one the newest. */
    public static String configUrl;
    /** JSON array of firmware releases, one entry a camera model. */
    public static String firmwareConfigUrl;

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not mounted. The internal files
        // folder is used then, which keeps rootDir non-null.
        if (root == null) {
            root = context.getFilesDir();
        }
        rootDir = root.getAbsolutePath();
        drfDir = rootDir + "/DRF";
        evtDir = rootDir + "/EVT";
        phoDir = rootDir + "/PHOTO";
        updateApkDir = rootDir + "/update/";
        tempFile = rootDir + "/temp.jpg";
        oldBmpFile = rootDir + "/old_bmp";
        // The result of mkdirs is ignored, so a folder that could not be made only shows up later,
        // when writing to it fails. The two scratch files are not created here.
        for (String dir : new String[]{drfDir, evtDir, phoDir, updateApkDir}) {
            new File(dir).mkdirs();
        }
        String server = System.getProperty("update.server");
        // Both URLs are built from the same property and are null together.
        configUrl = server == null ? null : server + "/app.json";
        firmwareConfigUrl = server == null ? null : server + "/firmware.json";
    }

    /** The last path segment of a URL: "http://h/a/fw.bin" gives "fw.bin". */
    public static String getFileName(String url) {
        // A URL with no '/' is returned whole, since lastIndexOf gives -1 and the substring then
        // starts at 0.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
