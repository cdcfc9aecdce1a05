/*
 * Shows a bundled PDF help file: the English document when SystemUtil.getLanguage() returns "en",
 * otherwise 2.pdf. It opens at the first page with vertical swiping, and pages are fitted to the
 * view width.
 */
package com.zalvenix.i9211tmci;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.wificam.i9211tmci.R;

/**
 * 功能：WIFI连接帮助
 */
public class WifiHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_help);
        PDFView pdfView = (PDFView) findViewById(R.id.pdfview);

        String wifiPdfName;

        // The constant sits on the left of equals, so a null language falls to the else branch
        // instead of throwing.
        if ("en".equals(SystemUtil.getLanguage())) {
            wifiPdfName = "wifi_english.pdf";
        }else {
            wifiPdfName = "2.pdf";
        }

        pdfView.fromAsset(wifiPdfName)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .pageFitPolicy(com.github.barteksc.pdfviewer.util.FitPolicy.WIDTH)
                .a(false)
                .load();
    }
}
