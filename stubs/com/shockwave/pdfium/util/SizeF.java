package com.shockwave.pdfium.util;

/**
 * Stand-in for PdfiumAndroid's SizeF (under the names the code calls: a() width, b() height).
 */
public class SizeF {

    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float a() {
        return width;
    }

    public float b() {
        return height;
    }
}
