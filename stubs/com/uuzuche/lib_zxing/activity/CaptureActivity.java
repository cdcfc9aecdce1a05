package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QR scanner library's CaptureActivity (lib_zxing). There is no camera here: the
 * text the camera would read is handed in by the host as the extra EXTRA_SCANNED_TEXT. The
 * activity returns it as the library does (RESULT_OK with "result_type" 1 and "result_string"),
 * and cancels when there is none.
 */
public class CaptureActivity extends Activity {

    /** The extra the host sets with the text a camera would read from the QR code. */
    public static final String EXTRA_SCANNED_TEXT = "com.uuzuche.lib_zxing.scanned_text";

    private static final String RESULT_TYPE = "result_type";
    private static final String RESULT_STRING = "result_string";
    private static final int RESULT_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_SCANNED_TEXT);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(RESULT_TYPE, RESULT_SUCCESS);
            bundle.putString(RESULT_STRING, text);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        }
        finish();
    }
}
