/*
 * Shows a help PDF bundled in the app's assets, opened at the first page, scrolled vertically by
 * swiping and scaled to the view's width. The back button only finishes the activity.
 */
package com.zalvenix.i9211tmci;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.wificam.i9211tmci.R;

public class HelpActivity extends BaseActivity {

    private LinearLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        pageName = "help_page";
        backButton = (LinearLayout)this.findViewById(R.id.btn_help_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.this.finish();
            }
        });
        PDFView pdf = (PDFView) findViewById(R.id.pdf_help);
        pdf.fromAsset("1.pdf")                              // assets文件夹下的pdf文件名
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .pageFitPolicy(FitPolicy.WIDTH)
                .a(false)
                .load();
    }

    /**
     * Left empty: onCreate does all the setup and this page observes no bus events.
     */
    @Override
    protected void initViews() {


    }
}
