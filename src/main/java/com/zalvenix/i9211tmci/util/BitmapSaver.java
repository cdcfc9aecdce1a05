/*
 * Produces bitmaps for the local album and stores them: the platform's ThumbnailUtils supplies a
 * mini-kind frame of a video, and save encodes a bitmap as JPEG at a path. save creates the
 * missing parent folders before it opens the stream, and it reports every failure as false rather
 * than throwing.
 */
package com.zalvenix.i9211tmci.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps of the local album: a video's thumbnail, and a photo written to a file.
 */
public class BitmapSaver {

    /** A frame of the video as a small thumbnail, or null when none can be read. */
    public static Bitmap getVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** Writes the bitmap as a JPEG, making the folder first. */
    public static boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            // The result of mkdirs is not checked; if the folder still does not exist,
            // FileOutputStream throws and the catch returns false.
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // 100 is the highest JPEG quality. The return value is compress's own success flag,
            // and try-with-resources closes the stream on both paths.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
