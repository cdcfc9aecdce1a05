/*
 * Displays the user agreement page and finishes when its back button is tapped; initViews is left
 * empty.
 */
package com.zalvenix.i9211tmci;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.wificam.i9211tmci.R;

public class UserAgreementActivity extends BaseActivity {

    private LinearLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        pageName = "user_agreement_page";
        backButton = findViewById(R.id.btn_user_agreement_back);
        // The back button only finishes this activity; no result is set.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserAgreementActivity.this.finish();
            }
        });
    }

    @Override
    protected void initViews() {

    }
}
