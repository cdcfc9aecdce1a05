/*
 * Reports the system language and device model, and adds or removes media entries through the
 * content resolver. The insert methods build a ContentValues row from a File's name, path, size
 * and timestamps, then insert it into the external images or video table. Deletion removes every
 * row whose data path starts with the given string. No state is shared between calls.
 */
package com.zalvenix.i9211tmci.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.Locale;

public class SystemUtil {

    /**
     * 获取当前系统语言
     */
    public static String getLanguage() {
        String language;
        // 需要判断版本号，Android 7.0之后才有LocaleList
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The first entry of the default locale list is the user's top preferred language,
            // such as "en" or "zh".
            language = LocaleList.getDefault().get(0).getLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }
        Log.e("SystemUtil", "language: " + language);
        return language;
    }

    public static String getModel() {
        return Build.MODEL;
    }


    public static void addImageToMediaStore(Context context, File file, String jpegFile) {

        Log.i("SystemUtil", "addMediaStore: ");

        // The initial capacity of 5 matches the five columns put below.
        ContentValues values = new ContentValues(5);
        ContentResolver cr = context.getContentResolver();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        // DATE_MODIFIED is in seconds, as MediaStore takes it.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // After the row insert, the media scanner is also asked to scan jpegFile, a path passed
        // separately from file.
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Log.e("SystemUtil", "addMediaStore: " + file.getName() + "--" + file.getPath() + "--" + MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        MediaScannerConnection.scanFile(context, new String[]{
                jpegFile}, null, null);

    }

    public static void deleteMediaStore(Context context, boolean video, String file) {
        Uri baseUri;

        int result = 0;
        if (video) {
            baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The LIKE pattern is the given string plus '%', so a directory path removes every row
            // beneath it, and any '_' or '%' inside the path also acts as a wildcard.
            String where = MediaStore.Audio.Media.DATA + " like ?";
            result = context.getContentResolver().delete(baseUri, where, new String[]{file + "%"});

        } else {
            baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String where = MediaStore.Images.Media.DATA + " like ?";
            result = context.getContentResolver().delete(baseUri, where, new String[]{file + "%"});

        }
        // result is the number of rows deleted; 0 means no row matched.
        Log.e("SystemUtil", "deleteMediaStore " + result + ": " + file);
        if (result > 0) {
            Log.e("SystemUtil", "媒体库更新成功！");
        }
    }

    /**
     * 把文件插入到系统图库
     *
     * @param context  上下文
     * @param imgFiles 文件
     */
    public static void insertIntoMediaStore(Context context, boolean video, File imgFiles, long dateTancken) {
        Log.e("SystemUtil", "insertIntoMediaStore: " + imgFiles.getName() + "--" + imgFiles.getPath() + "--" + video);
        ContentResolver localContentResolver = context.getContentResolver();
        long dateTaken = 0;
        // A zero dateTancken means no capture time was given, so the current time is used.
        if (dateTancken == 00) {
            dateTaken = System.currentTimeMillis();
        } else {
            dateTaken = dateTancken;
        }
        long dateModified = System.currentTimeMillis();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.MediaColumns.TITLE, imgFiles.getName());
        localContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imgFiles.getName());
        localContentValues.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        localContentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, dateModified / 1000);
        // DATE_TAKEN is in milliseconds; DATE_MODIFIED and DATE_ADDED are in seconds.
        localContentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Orientation 0 is written only for image rows.
        if (!video) {
            localContentValues.put(MediaStore.Images.Media.ORIENTATION, 0);
        }
        localContentValues.put(MediaStore.MediaColumns.DATA, imgFiles.getAbsolutePath());
        localContentValues.put(MediaStore.MediaColumns.SIZE, imgFiles.length());
        // For videos the MIME type is guessed from the path suffix, while images are always
        // labelled image/jpeg.
        localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, video ? getVideoMimeType(imgFiles.getAbsolutePath()) : "image/jpeg");
        localContentResolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
    }

    private static String getVideoMimeType(String path) {
        String lowerPath = path.toLowerCase();
        // The suffix match works on the lowercased path and needs no dot, so "clip.MP4" gives
        // video/mp4 and "x.3gp" gives video/3gp. Any other ending falls back to video/mp4.
        if (lowerPath.endsWith("mp4") || lowerPath.endsWith("mpeg4")) {
            return "video/mp4";
        } else if (lowerPath.endsWith("3gp")) {
            return "video/3gp";
        }
        return "video/mp4";
    }

}
