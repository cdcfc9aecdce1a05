/*
 * Shows the camera's current Wi‑Fi password and lets the user change it. On open, loadPassphrase
 * fills both fields, and a switch toggles masking, storing the choice in app. Saving runs a chain
 * of calls: submitPassword validates the fields and stops recording with "0", then
 * savePasswordToDevice sends the password, then checkUpdateResult sends a final command and
 * reports. If the save is refused or fails, startRecord sends "1". One lazily created CameraApi
 * instance is shared by every request. The wait view is shown when the chain starts and hidden
 * wherever it ends.
 */
package com.zalvenix.i9211tmci;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.databinding.ChangeWifiPasswordBinding;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.util.AppUtil;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.zalvenix.i9211tmci.xml.XmlPassWord;
import com.wificam.i9211tmci.R;

public class ChangeWifiPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Supplies the back and save buttons, both password fields and the show-password switch.
     * bindViews copies them into fields.
     */
    private ChangeWifiPasswordBinding binding;

    /**
     * Back button
     */
    private LinearLayout backLayout;
    /**
     * Save button
     */
    private LinearLayout saveLayout;
    /**
     * Password edit text
     */
    private EditText passwordEdit;
    /**
     * Confirm password edit text
     */
    private EditText confirmEdit;
    /**
     * Show password switch
     */
    private SwitchCompat showPasswordSwitch;
    /**
     * Wait layout
     */
    private LinearLayout waitLayout;
    /**
     * Wait text
     */
    private TextView waitText;
    /**
     * Wait text animation
     */
    private AnimationDrawable waitAnimation;
    /**
     * Created on first use by whichever request runs first and then reused by all later calls.
     */
    private CameraApi service;

    /**
     * bindViews must fill the fields before setClickListeners and initState use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "wifi_password_page";
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_wifi_password);
        // bindViews runs first because setClickListeners and initState use the fields it fills.
        bindViews();
        setClickListeners();
        initState();
    }


    /**
     * The wait views are found by id, and the cast needs tx_wait_setting's background to be an
     * AnimationDrawable. For "en", uniform auto-size is applied to the title, the tips text and
     * both password fields.
     */
    private void bindViews() {
        backLayout = binding.btnBack;
        saveLayout = binding.saveWifiPassword;
        passwordEdit = binding.txWifiPassword1;
        confirmEdit = binding.txWifiPassword2;
        showPasswordSwitch = binding.lookPasswordSwitch;
        waitLayout = (LinearLayout) findViewById(R.id.wait_change_password);
        waitText = (TextView) findViewById(R.id.tx_wait_setting);
        waitAnimation = (AnimationDrawable) waitText.getBackground();

        if ("en".equals(SystemUtil.getLanguage())) {
            TextView textView = (TextView) findViewById(R.id.tv_wifi_password_title);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            textView = (TextView) findViewById(R.id.tv_display_tips);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(passwordEdit, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(confirmEdit, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    /**
     * Set click event listeners
     */
    private void setClickListeners() {
        backLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
    }

    /**
     * Initialize the display state.
     */
    private void initState() {
        // The wait text is set once here. The same message covers every stage of the save chain.
        waitText.setText(getString(R.string.changing_wifi_password));
        setPasswordVisible(app.isShowPassword());
        // The switch is set before its listener is attached, so this initial setChecked does not
        // call back into app.setShowPassword.
        showPasswordSwitch.setChecked(app.isShowPassword());
        showPasswordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.setShowPassword(isChecked);
                setPasswordVisible(isChecked);
            }
        });
        // The fetch starts last, after the fields and the switch are ready to receive the
        // passphrase.
        loadPassphrase();
    }

    /**
     * Both handlers close the page on the main thread; the second one does so only when
     * app.isCarMoved() is true.
     */
    @Override
    protected void initViews() {
        // 退出
        addSubscription(EventBus.getInstance().observeEvent(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                }));
        addSubscription(EventBus.getInstance().observeEvent(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (app.isCarMoved()) {
                            finish();
                        }
                    }
                }));
    }

    /**
     * Set password text visible or invisible.
     *
     * @param visible the visible flag
     */
    private void setPasswordVisible(boolean visible) {
        // Only the transformation method differs between the branches. Both branches then move the
        // cursor to the end of each field's text.
        if (visible) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Set cursor to end position
            Editable text = passwordEdit.getText();
            Selection.setSelection(text, text.length());
            text = confirmEdit.getText();
            Selection.setSelection(text, text.length());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Set cursor to end position
            Editable text = passwordEdit.getText();
            Selection.setSelection(text, text.length());
            text = confirmEdit.getText();
            Selection.setSelection(text, text.length());
        }
    }

    /**
     * Show wait message and animation.
     */
    private void showWaitView() {
        // The keyboard is dismissed using the password field's window token before the wait
        // overlay and animation start.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        waitLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    /**
     * Hide wait message and animation.
     */
    private void hideWaitView() {
        waitAnimation.stop();
        waitLayout.setVisibility(View.GONE);
    }

    /**
     * Start video.
     */
    private void startRecord() {
        // Only a status-0 reply changes state. Other replies are logged, and onError does nothing,
        // so a failed restart leaves app's recording flag false.
        if (service == null)
            service = new CameraApi();
        Log.i("ChangeWifiPasswordActivity", "startRecord: ");
        service.setRecording(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(Object value) {
                // A status-0 reply marks the app as recording again, and event 259 carries true.
                String result = (String) value;
                Log.i("ChangeWifiPasswordActivity", "onNext: " + result);
                if (result.contains("<Status>0</Status>")) {
                    app.setRecording(true);
                    EventBus.getInstance().post(259, true);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }, "1");
    }

    /**
     * 保存wifi密码
     */
    private void submitPassword() {
        // The checks run in order: mismatch, then empty, then fewer than 8 characters. Example:
        // "abc" and "abd" get the mismatch toast, "" and "" get password_not_null, "1234567" twice
        // gets password_8_num, and "12345678" twice passes.
        if (!passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {
            ToastUtil.show(this, getString(R.string.two_password_defferent), 1000);
            return;
        } else if (passwordEdit.getText().toString().equals("")) {
            ToastUtil.show(this, getString(R.string.password_not_null), 1000);
            return;
        } else if (passwordEdit.getText().toString().length() < 8) {
            ToastUtil.show(this, getString(R.string.password_8_num), 1000);
            return;
        }
        // The wait view shown here stays up through stop, save and apply. It is hidden by a failed
        // stop, by savePasswordToDevice on a failed save or by checkUpdateResult.
        showWaitView();
        if (service == null)
            service = new CameraApi();
        Log.i("ChangeWifiPasswordActivity", "stopRecord: ");
        // Recording is stopped before the new password is saved
        service.setRecording(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            // Any reply to the stop command moves on to the save without checking its status. The
            // recording flag is set false and event 259 is posted with false.
            @Override
            public void onNext(Object value) {
                savePasswordToDevice();
                app.setRecording(false);
                EventBus.getInstance().post(259, false);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(ChangeWifiPasswordActivity.this, getString(R.string.updata_fail), 2000);
                hideWaitView();
            }

            @Override
            public void onComplete() {
            }
        }, "0");
    }

    /**
     * Load wifi password from device.
     */
    private void loadPassphrase() {
        if (service == null)
            service = new CameraApi();
        Log.i("ChangeWifiPasswordActivity", "getPassphrase: ");
        // The reply is cast to XmlPassWord. Both fields get the same passphrase so that an
        // unchanged save passes the equality check. On error only a toast is shown and the fields
        // keep their contents.
        service.fetchPassword(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(Object value) {
                XmlPassWord xmlPassWord = (XmlPassWord) value;
                String password = xmlPassWord.getPassphrase();
                Log.i("ChangeWifiPasswordActivity", "onNext: password received");
                passwordEdit.setText(password);
                confirmEdit.setText(password);
                Editable text = passwordEdit.getText();
                Selection.setSelection(text, text.length());
                text = confirmEdit.getText();
                Selection.setSelection(text, text.length());
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(context, getString(R.string.get_password_fail), 2000);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * save wifi password to device.
     */
    private void savePasswordToDevice() {
        if (service == null)
            service = new CameraApi();
        // The password is read once here and sent with the request.
        final String password = passwordEdit.getText().toString();
        Log.i("ChangeWifiPasswordActivity", "saveWifiPassword: ");
        service.sendCommand3004(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(Object value) {
                String result = (String) value;
                Log.i("ChangeWifiPasswordActivity", "onNext: " + result);
                // On status 0, the text currently in the field is stored both in app and under key
                // "WifiPW" in the "wifi_info" preferences before the final check runs.
                if (result.contains("<Status>0</Status>")) {
                    app.setWifiPassword(passwordEdit.getText().toString());
                    AppUtil.putPreference(context, "wifi_info", "WifiPW", passwordEdit.getText().toString());
                    checkUpdateResult();
                } else {
                    // A refused password restarts recording with "1", as a transport error does.
                    startRecord();
                    ToastUtil.show(ChangeWifiPasswordActivity.this, getString(R.string.updata_fail), 2000);
                    hideWaitView();
                }
            }

            @Override
            public void onError(Throwable e) {
                startRecord();
                ToastUtil.show(ChangeWifiPasswordActivity.this, getString(R.string.updata_fail), 2000);
                hideWaitView();
            }

            @Override
            public void onComplete() {

            }
        }, password);
    }

    /**
     * Check if the update result success or not.
     */
    public void checkUpdateResult() {
        // The last step of the chain. The success toast appears only on a status-0 reply, but the
        // wait view is hidden on every outcome, including errors. Recording is not restarted here.
        if (service == null)
            service = new CameraApi();
        service.sendCommand3018(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(Object value) {
                String result = (String) value;
                Log.i("ChangeWifiPasswordActivity", "onNext: " + result);
                if (result.contains("<Status>0</Status>")) {
                    ToastUtil.show(ChangeWifiPasswordActivity.this, getString(R.string.updata_sucess), 2000);
                }
                hideWaitView();
            }

            @Override
            public void onError(Throwable e) {
                hideWaitView();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the page. Save starts the validate, stop, save and check chain.
        switch (v.getId()) {
            case R.id.btn_wifi_password_back:
                finish();
                break;
            case R.id.save_wifi_password:
                submitPassword();
                break;
            default:
                break;
        }
    }
}
