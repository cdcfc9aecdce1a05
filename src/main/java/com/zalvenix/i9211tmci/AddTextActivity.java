/*
 * Lets the user edit a piece of text handed in by the calling screen and send the trimmed result
 * back. The text arrives and leaves under the same "addText" extra key. Saving returns result code
 * 200, while the back button closes the screen with no result.
 */
package com.zalvenix.i9211tmci;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wificam.i9211tmci.R;

public class AddTextActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout backButton;
    private LinearLayout saveButton;
    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);

        initViews();
        setListeners();
    }


    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.btn_add_text_back);
        saveButton = (LinearLayout) findViewById(R.id.btn_add_text_save);
        contentInput = (EditText) findViewById(R.id.et_content);

        String value = getIntent().getStringExtra("addText");
        contentInput.setText(value);

        Editable etEditable = contentInput.getText();
        // Moves the cursor after the last character, so typing adds to the prefilled text instead
        // of starting at position 0.
        Selection.setSelection(etEditable, etEditable.length());
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_text_back:
                // Closes without calling setResult, so the caller gets the default cancelled
                // result and no text.
                finish();
                break;
            case R.id.btn_add_text_save:
                // Leading and trailing whitespace is dropped, so "  hi " comes back as "hi".
                String value = contentInput.getText().toString().trim();
                returnValue(value);
                break;
            default:
                break;
        }
    }

    private void returnValue(String value){
        Intent intent = new Intent();
        intent.putExtra("addText", value);
        // The caller must check for result code 200 and read the text back under the "addText" key
        // it sent.
        setResult(200, intent);
        finish();
    }
}
