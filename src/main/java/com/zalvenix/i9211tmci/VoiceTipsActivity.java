/*
 * Turns the camera's voice tips on or off with a single command and mirrors the result in the app
 * settings. The two option clicks reach setVoiceTips. It skips the request while the wait overlay
 * shows or a 500 ms cooldown runs. Otherwise it shows the overlay, moves the selection mark and
 * sends sendCommand8052 with "1" for on or "0" for off. Its reply or error hides the overlay and
 * starts the cooldown; voiceState and app.setVoiceTipsOn change only when the reply contains
 * "<Status>0</Status>". No setRecording call is made around this change.
 */
package com.zalvenix.i9211tmci;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：语音提示
 */
public class VoiceTipsActivity extends BaseActivity implements View.OnClickListener{

    private TextView waitSettingText;
    private AnimationDrawable waitAnimation;
    private CameraApi cameraApi;
    private LinearLayout waitSettingLayout;
    // 1 = open, 2 = close
    private int voiceState;
    private ImageView openIcon, closeIcon;
    private LinearLayout backLayout;
    /**
     * Set for 500 ms after each reply. While it is non-null, setVoiceTips shows a toast and sends
     * nothing.
     */
    private volatile Timer cooldownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_tips);
        pageName = "movie_parking_page";
        bindViews();
        bindListeners();
        initView();
    }

    @Override
    protected void initViews() {

        // Both subscriptions close this page: event 2751 always, event 267 only when
        // app.isCarMoved() returns true.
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
                        if(app.isCarMoved()){
                            finish();
                        }
                    }
                }));
    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.btn_voice_tips_back);
        openIcon = (ImageView) findViewById(R.id.btn_voice_tips_open);
        closeIcon = (ImageView) findViewById(R.id.btn_voice_tips_close);

        waitSettingLayout = (LinearLayout) findViewById(R.id.wait_setting);
        waitSettingText = (TextView) findViewById(R.id.tx_wait_setting);
        // The background of the wait text must be an AnimationDrawable for this cast to succeed.
        waitAnimation = (AnimationDrawable) waitSettingText.getBackground();
    }

    private void bindListeners() {
        backLayout.setOnClickListener(this);
        openIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    private void initView() {
        loadVoiceState();
        waitSettingText.setText(getString(R.string.wait_setting));
    }

    private void showWaitSetting() {
        waitSettingLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    private void hideWaitSetting() {
        waitAnimation.stop();
        waitSettingLayout.setVisibility(View.GONE);
    }
    private void cancelCooldown() {
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
        }
        cooldownTimer = null;
    }

    private void startCooldown() {
        cancelCooldown();
        cooldownTimer = new Timer();
        cooldownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelCooldown();
            }
        }, 500);
    }
    private void loadVoiceState() {
        // Saved on maps to voiceState 1 and off to 2, so the icons show the stored setting when
        // the page opens.
        if (app.isVoiceTipsOn()) {
            voiceState = 1;
        } else {
            voiceState = 2;
        }
        updateVoiceIcons(voiceState);
    }

    /**
     * There is no check against the current voiceState, so tapping the option already selected
     * still sends the command.
     */
    private void setVoiceTips(final int value) {
        if (waitSettingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (cooldownTimer != null) {
            ToastUtil.show(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }

        String voiceValue = null;
        // Value 2 maps to "0" and value 1 to "1". Any other value returns here, before the overlay
        // is shown, so nothing is left waiting.
        if(value == 2){
            voiceValue = "0";
        }else if(value == 1){
            voiceValue = "1";
        }
        if(voiceValue==null){
            return;
        }
        app.setSaveMenuPending(true);
        showWaitSetting();
        updateVoiceIcons(value);
        if (cameraApi == null)
            cameraApi = new CameraApi();

        cameraApi.sendCommand8052(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(String response) {
                // The overlay and cooldown are handled before the status check, so they run for
                // success and rejection alike.
                hideWaitSetting();
                startCooldown();
                // On success the new value goes into voiceState and the app setting; otherwise the
                // icons return to the previous voiceState.
                if (response.contains("<Status>0</Status>")) {
                    voiceState = value;
                    if (voiceState == 1) {
                        app.setVoiceTipsOn(true);
                    } else {
                        app.setVoiceTipsOn(false);
                    }
                    ToastUtil.show(VoiceTipsActivity.this, getString(R.string.set_sucess), 2000);
                } else {
                    ToastUtil.show(VoiceTipsActivity.this, getString(R.string.set_fail), 2000);
                    updateVoiceIcons(voiceState);
                }
            }

            @Override
            public void onError(Throwable e) {
                hideWaitSetting();
                startCooldown();
                ToastUtil.show(context,getString(R.string.network_error),2000);
                updateVoiceIcons(voiceState);
            }

            @Override
            public void onComplete() {

            }
        },voiceValue);
    }

    public void updateVoiceIcons(int value) {
        switch (value) {
            case 1:
                // The chosen option gets the xuanzhang_d background and the other gets
                // xuanzhang_u. Values other than 1 and 2 change nothing.
                openIcon.setBackgroundResource(R.drawable.xuanzhang_d);
                closeIcon.setBackgroundResource(R.drawable.xuanzhang_u);

                break;
            case 2:
                openIcon.setBackgroundResource(R.drawable.xuanzhang_u);
                closeIcon.setBackgroundResource(R.drawable.xuanzhang_d);
                break;

        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = true;
        // While the overlay is visible, the back key is consumed with a toast so the page cannot
        // close mid-request.
        if (keyCode != KeyEvent.KEYCODE_BACK || waitSettingLayout.getVisibility() != View.VISIBLE) {
            flag = super.onKeyUp(keyCode, event);
        } else {
            ToastUtil.show(context, getString(R.string.wait_setting), 2000);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_voice_tips_back:
                if (waitSettingLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(context, getString(R.string.wait_setting), 2000);
                    return;
                }
                finish();
                break;
            case R.id.btn_voice_tips_open:
                setVoiceTips(1);
                break;
            case R.id.btn_voice_tips_close:
                setVoiceTips(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending cooldown timer so its thread does not outlive the page.
        cancelCooldown();
    }
}
