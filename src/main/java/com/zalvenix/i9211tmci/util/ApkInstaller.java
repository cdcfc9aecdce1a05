/*
 * Static helpers for local files, URIs and installs. They check and list files by path, build a
 * URI another app may read, start the system installer on the APK path kept in the application
 * object, and send the camera its delete command through CameraApi.
 */
package com.zalvenix.i9211tmci.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.zalvenix.i9211tmci.WificamApplication;
import com.zalvenix.i9211tmci.event.ResultObserver;
import com.zalvenix.i9211tmci.h.CameraApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the update and album code, and the hand-over of a downloaded APK to the
 * system's package installer.
 */
public class ApkInstaller {

    public static boolean isFileExists(String path) {
        // Null and empty paths count as missing, so no File is built for them.
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** A firmware file is usable when it is there and not empty. */
    public static boolean isFileValid(String path) {
        return isFileExists(path) && new File(path).length() > 0;
    }

    public static boolean deleteFile(String path) {
        // The result is false both when there is no file and when the delete fails.
        return isFileExists(path) && new File(path).delete();
    }

    /** The files of a folder that have an extension ("name.ext"); empty when there are none. */
    public static List<String> getFilePaths(String dir) {
        List<String> paths = new ArrayList<>();
        // listFiles returns null for a path that is not a folder or cannot be read. Such a path,
        // like a null dir, gives an empty list.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // The index must be above 0, so "clip.mp4" is kept while "README" and ".nomedia"
                // are skipped. Subfolders are never entered.
                if (file.isFile() && file.getName().lastIndexOf('.') > 0) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** A content: URI other apps may read (the app's FileProvider), or a file: URI before API 24. */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This authority must match the FileProvider declared for this package, or
            // getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /** Opens the package installer on the downloaded APK (the application's appInfo). */
    public static void install(Context context) {
        WificamApplication app = (WificamApplication) context.getApplicationContext();
        // The path comes from the application's current appInfo, which must be set before install
        // is called.
        File apk = new File(app.getAppInfo().getPhone_path());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(context, apk), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer. The read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** Deletes a file on the camera's card (command 4003 with its path). */
    public static void deleteDvrFile(String dvrPath, CameraApi cameraApi, ResultObserver observer) {
        if (cameraApi == null) {
            // When no CameraApi is passed in, a new one is made for this single call.
            cameraApi = new CameraApi();
        }
        cameraApi.sendCommand4003(observer, dvrPath);
    }
}
