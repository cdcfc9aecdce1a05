/*
 * Writes asset contents out to files in the cache folder. fileFromAsset works out the target path,
 * makes its folder and then streams the asset through copy, which closes both streams.
 */
package com.github.barteksc.pdfviewer.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies assets into the cache directory so they can be opened as files.
 */
public class FileUtils {

    /**
     * Throws IOException when the asset does not exist or the copy fails. The returned file is
     * left in the cache afterwards.
     */
    public static File fileFromAsset(Context context, String assetName) throws IOException {
        // The cache copy keeps the asset's relative path plus a -pdfview.pdf suffix. Any earlier
        // copy is overwritten.
        File file = new File(context.getCacheDir(), assetName + "-pdfview.pdf");
        // Names with a folder part need that folder in the cache, or opening the output stream
        // fails.
        if (assetName.contains("/")) {
            file.getParentFile().mkdirs();
        }

        copy(context.getAssets().open(assetName), file);

        return file;
    }

    /**
     * This also closes the given input stream. If that close throws, the output is still closed
     * before rethrowing.
     */
    public static void copy(InputStream is, File dest) throws IOException {
        OutputStream os = null;
        try {
            // FileOutputStream truncates any file already at dest. If opening it throws, os stays
            // null and the finally block still closes the input.
            os = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 only at end of stream. A short read writes just its length bytes, so
            // the last partial chunk is not padded.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                    if (os != null) os.close();
                    throw e;
                }
            }
            // On the normal path the output is closed after the input, and only once.
            if (os != null) os.close();
        }
    }
}
