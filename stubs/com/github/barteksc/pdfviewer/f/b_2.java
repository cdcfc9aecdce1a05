package com.github.barteksc.pdfviewer.f;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

/**
 * Stand-in for the PDF viewer's DocumentSource (under the name the code calls), which the
 * first commit's asset source (a_2) implements: a(...) is createDocument.
 */
public interface b_2 {

    PdfDocument a(Context context, PdfiumCore core, String password) throws IOException;
}
