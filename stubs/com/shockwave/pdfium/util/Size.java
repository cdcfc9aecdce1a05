package com.shockwave.pdfium.util;

/**
 * Stand-in for PdfiumAndroid's Size (under the names the code calls: a() width, b() height).
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return width;
    }

    public int b() {
        return height;
    }
}
