/*
 * A DocumentSource that opens a PDF stored in the app's assets. Pdfium is handed a file descriptor
 * here, not an asset stream, so FileUtils first writes the asset out to the cache folder as a real
 * file.
 */
package com.github.barteksc.pdfviewer.source;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.github.barteksc.pdfviewer.util.FileUtils;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

/**
 * Opens a PDF bundled in the app's assets by first copying it into the cache directory.
 */
public class AssetSource implements DocumentSource{    private final String assetName;


    public AssetSource( String assetName) {
        this.assetName = assetName;
    }

    @Override
    public PdfDocument createDocument(Context context, PdfiumCore pdfiumCore, String password) throws IOException {
        // The asset is copied into the cache directory on every call, so that a descriptor can be
        // opened on a real file.
        File file = FileUtils.fileFromAsset(context, assetName);
        // The descriptor is read-only, and it is handed straight on to pdfium without being closed
        // here.
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // A wrong or missing password comes back from pdfium as the IOException this method
        // declares.
        return pdfiumCore.newDocument(pfd, password);
    }
}
