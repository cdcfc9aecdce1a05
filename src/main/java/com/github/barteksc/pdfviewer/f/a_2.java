package com.github.barteksc.pdfviewer.f;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

/**
 * Opens a PDF bundled in the app's assets by first copying it into the cache directory.
 */
public class a_2 implements b_2{    private final String a;


    public a_2( String assetName) {
        this.a = assetName;
    }

    @Override
    public PdfDocument a(Context context, PdfiumCore pdfiumCore, String password) throws IOException {
        // The asset is copied into the cache directory on every call, so that a descriptor can be
        // opened on a real file.
        File file = com.github.barteksc.pdfviewer.g.b_2.a(context, a);
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        return pdfiumCore.a(pfd, password);
    }
}
