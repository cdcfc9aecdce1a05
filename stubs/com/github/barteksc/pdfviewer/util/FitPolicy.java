package com.github.barteksc.pdfviewer.util;

/**
 * Stand-in for the PDF viewer's FitPolicy: what the pages are fitted to in the view.
 */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
