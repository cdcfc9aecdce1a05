/*
 * Shows the disclaimer layout; its only control, the back button, finishes the activity.
 */
package com.zalvenix.i9211tmci;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.wificam.i9211tmci.R;

public class DisclaimerActivity extends BaseActivity {

    private LinearLayout btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        pageName = "disclaimer_page";
        btnBack = (LinearLayout) findViewById(R.id.btn_disclaimer_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Empty override of the base hook; all setup for this screen happens in onCreate.
     */
    @Override
    protected void initViews() {

    }
}
