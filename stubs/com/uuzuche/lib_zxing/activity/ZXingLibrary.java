package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the QR scanner library's start-up class (lib_zxing's ZXingLibrary). The real one
 * reads the display's size and density once, for the scanner's viewfinder; this one does the same.
 */
public class ZXingLibrary {

    static int screenWidth;
    static int screenHeight;
    static float density;

    /** Called once from the Application. */
    public static void initDisplayOpinion(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
