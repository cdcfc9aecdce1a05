package com.shockwave.pdfium;

import com.shockwave.pdfium.util.Size;

import java.util.List;

/**
 * Stand-in for PdfiumAndroid's PdfDocument: an opened document, here its pages' sizes as
 * PdfiumCore read them from the file.
 */
public class PdfDocument {

    final List<Size> pageSizes;

    PdfDocument(List<Size> pageSizes) {
        this.pageSizes = pageSizes;
    }
}
