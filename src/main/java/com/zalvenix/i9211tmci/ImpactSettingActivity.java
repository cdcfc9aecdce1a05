/*
 * Lets the user choose one of four impact levels, 1 to 4 (close, lower, middle, height), and sends
 * it through CameraApi. A choice runs a fixed chain: setRecording with "0" to stop recording, then
 * sendCommand2011 with the level minus one as a string, then setRecording with "1" to restart.
 * Only the restart's reply or error hides the wait overlay and starts a 2 s lock timer.
 * currentLevel holds the last confirmed level, and the tick moves before any reply and returns to
 * currentLevel when a step fails.
 */
package com.zalvenix.i9211tmci;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.databinding.ImpactSettingBinding;
import com.zalvenix.i9211tmci.event.ResultObserver;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 撞击设置
 */
public class ImpactSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImpactSettingBinding binding;

    private LinearLayout backButton;
    /**
     * onClick maps these buttons as height to 4, middle to 3, lower to 2 and close to 1.
     */
    private LinearLayout height;
    private LinearLayout middle;
    private LinearLayout lower;
    private LinearLayout close;

    /**
     * levelNIcon is the tick for level N: 1 is closeIcon, 2 is lowerIcon, 3 is middleIcon and 4 is
     * heightIcon.
     */
    private ImageView level1Icon;
    private ImageView level2Icon;
    private ImageView level3Icon;
    private ImageView level4Icon;

    private LinearLayout waitLayout;
    private TextView waitText;
    private AnimationDrawable waitAnimation;

    /**
     * Last level the device confirmed, 1 to 4. It stays 0 when the stored value is not one of "0"
     * to "3".
     */
    private int currentLevel;
    private CameraApi apiClient;
    /**
     * Non-null for 2 s after a chain ends, and new selections are refused while it is set. It is
     * volatile because the Timer thread clears it.
     */
    private volatile Timer lockTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "impact_setting_page";
        binding = DataBindingUtil.setContentView(this, R.layout.activity_impact_setting);
        bindViews();
        bindClickListeners();
        initContent();
    }

    private void bindViews() {
        backButton = binding.backButton;
        height = binding.heightButton;
        middle = binding.middleButton;
        lower = binding.lowerButton;
        close = binding.closeButton;
        level1Icon = binding.closeIcon;
        level2Icon = binding.lowerIcon;
        level3Icon = binding.middleIcon;
        level4Icon = binding.heightIcon;

        waitLayout = (LinearLayout)findViewById(R.id.wait_setting);
        waitText = (TextView)findViewById(R.id.tx_wait_setting);
        waitAnimation =  (AnimationDrawable) waitText.getBackground();

        String language = SystemUtil.getLanguage();
        if ("en".equals(language)) {
            TextView tv = (TextView)findViewById(R.id.tv_impact_setting_title);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        height.setOnClickListener(this);
        middle.setOnClickListener(this);
        lower.setOnClickListener(this);
        close.setOnClickListener(this);
    }
    private void initContent() {
        applySavedSetting();
        waitText.setText( getString(R.string.wait_setting));
    }

    private void showWaitIndicator() {
        waitLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }
    private void hideWaitIndicator() {
        waitAnimation.stop();
        waitLayout.setVisibility(View.GONE);
    }

    private void cancelLockTimer() {
        if(lockTimer != null) {
            lockTimer.cancel();
        }
        lockTimer = null;
    }

    private void startLockTimer() {
        cancelLockTimer();
        lockTimer = new Timer();
        lockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Clearing the field from the timer thread is what lets selectLevel accept clicks
                // again.
                cancelLockTimer();
            }
        }, 2000);
    }

    private void applySavedSetting() {
        // The level is the stored string plus one, so "2" becomes 3 (middle). An unknown string
        // leaves currentLevel as it was, and updateLevelIcon ignores 0.
        switch (app.getImpactLevel()) {
            case "0":
                currentLevel = 1;
                break;
            case "1":
                currentLevel = 2;
                break;
            case "2":
                currentLevel = 3;
                break;
            case "3":
                currentLevel = 4;
                break;
            default:
                break;
        }
        updateLevelIcon(currentLevel);
    }

    private void sendImpactSetting(final int level) {
        if(apiClient == null) {
            apiClient = new CameraApi();
        }

        // The value sent is level - 1, so level 1 sends "0" and level 4 sends "3". Any other level
        // leaves value null and nothing is sent.
        String value = null;
        if(level == 1) {
            value = "0";
        } else if(level == 2) {
            value = "1";
        } else if(level == 3) {
            value = "2";
        } else if(level == 4) {
            value = "3";
        }

        if(value != null) {
            apiClient.sendCommand2011(new ResultObserver() {

                @Override
                public void handleSubscribe(Disposable d) {
                    addSubscription(d);
                }

                @Override
                public void handleError(Throwable e) {
                    // A network error restores the tick and still restarts recording, and the
                    // restart is what clears the overlay.
                    updateLevelIcon(currentLevel);

                    ToastUtil.show(ImpactSettingActivity.this, getString(R.string.network_error), 2000);
                    startRecord();
                }

                @Override
                public void handleMessage(String s) {
                    Log.i("ImpactSettingActivity", "response: "+s);
                    // Success is a substring match on the reply, so any reply without this exact
                    // tag counts as a failure.
                    if (s.contains("<Status>0</Status>")) {
                        currentLevel = level;
                        ToastUtil.show(ImpactSettingActivity.this, getString(R.string.set_sucess), 2000);
                        // Stores the same string that was sent, so applySavedSetting maps it back
                        // to this level.
                        if (level == 1) {
                            app.setImpactLevel("0");
                        } else if (level == 2) {
                            app.setImpactLevel("1");
                        } else if (level == 3) {
                            app.setImpactLevel("2");
                        } else if (level == 4) {
                            app.setImpactLevel("3");
                        }
                    } else {
                        ToastUtil.show(ImpactSettingActivity.this, getString(R.string.set_fail), 2000);
                        updateLevelIcon(currentLevel);
                    }
                    // Recording restarts whether or not the setting was accepted.
                    startRecord();
                }

                @Override
                public void handleDone() {

                }
            }, value);
        }

    }

    /**
     * Restarts recording. Both the reply and an error end the chain by hiding the overlay and
     * starting the lock timer, and the reply text is only logged.
     */
    private void startRecord() {
        if(apiClient == null) {
            apiClient = new CameraApi();
        }
        Log.i("ImpactSettingActivity", "startRecord: ");
        apiClient.setRecording(new Observer<String>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(@NonNull String s) {
                handleStartRecordResult(s);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i("ImpactSettingActivity", "onError: startRecord = "+e);
                hideWaitIndicator();
                startLockTimer();
            }

            @Override
            public void onComplete() {

            }

            public void handleStartRecordResult(String s) {
                Log.i("ImpactSettingActivity", "onNext: startRecord = "+s);

                hideWaitIndicator();
                startLockTimer();
            }

        }, "1");
    }

    private void selectLevel(final int level) {
        // Without an SD card no request is sent, and this check comes before the repeat check, so
        // even the current level shows the toast.
        if(!app.hasSdCard()){
            ToastUtil.show(getApplicationContext(), getString(R.string.check_sdcard), 1000);
            return;
        }

        // The already confirmed level sends nothing, and while the overlay is up the click is
        // dropped without a message.
        if(currentLevel == level) {
            return;
        }

        if(waitLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // Within 2 s after the last chain ended, the click is refused with a toast.
        if(lockTimer != null) {
            ToastUtil.show(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }
        app.setSaveMenuPending(true);
        showWaitIndicator();
        // The tick moves before any reply. Failure paths restore it to currentLevel.
        updateLevelIcon(level);

        if(apiClient == null) {
            apiClient = new CameraApi();
        }

        Log.i("ImpactSettingActivity", "stopRecord: ");
        // Recording is stopped first with "0". Any reply, whatever its content, moves on to
        // sending the level.
        apiClient.setRecording(new Observer<String>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(@NonNull String s) {
                handleStopRecordResult(s);
            }

            // A failed stop leaves currentLevel untouched and restarts recording, and that
            // restart's callbacks clear the overlay.
            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtil.show(ImpactSettingActivity.this.context, getString(R.string.network_error), 2000);

                updateLevelIcon(currentLevel);
                startRecord();
            }

            @Override
            public void onComplete() {

            }

            public void handleStopRecordResult(String s) {

                sendImpactSetting(level);
                // After the level request is sent, app is marked as not recording and bus event
                // 259 is posted with false.
                app.setRecording(false);
                EventBus.getInstance().post(259, false);
            }

        }, "0");
    }

    /**
     * Levels 1 to 4 each show exactly one tick. Any other value changes nothing.
     */
    private void updateLevelIcon(int level) {
        switch (level){
            case 1:
                level1Icon.setVisibility(View.VISIBLE);
                level2Icon.setVisibility(View.GONE);
                level3Icon.setVisibility(View.GONE);
                level4Icon.setVisibility(View.GONE);
                break;
            case 2:
                level1Icon.setVisibility(View.GONE);
                level2Icon.setVisibility(View.VISIBLE);
                level3Icon.setVisibility(View.GONE);
                level4Icon.setVisibility(View.GONE);
                break;
            case 3:
                level1Icon.setVisibility(View.GONE);
                level2Icon.setVisibility(View.GONE);
                level3Icon.setVisibility(View.VISIBLE);
                level4Icon.setVisibility(View.GONE);
                break;
            case 4:
                level1Icon.setVisibility(View.GONE);
                level2Icon.setVisibility(View.GONE);
                level3Icon.setVisibility(View.GONE);
                level4Icon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // The back key is consumed with a toast while the chain runs. Every other case falls
        // through to the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (waitLayout.getVisibility() == View.VISIBLE) {
                ToastUtil.show(context, getString(R.string.wait_setting), 2000);
                result = true;
            }
        }
        if (!result) {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    protected void initViews() {
        // Bus events are observed on the main thread because the handlers finish the activity.
        // Event 2751 always closes the page, and 267 closes it only when app.isCarMoved() is true.
        addSubscription(EventBus.getInstance().observeEvent(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public  void accept(@NonNull Object o) throws Exception {
                        finish();
                    }
                }));
        addSubscription(EventBus.getInstance().observeEvent(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public  void accept(@NonNull Object o) throws Exception {
                        if(app.isCarMoved()){
                            finish();
                        }

                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_impact_back: {
                // Back is refused while the overlay is up, matching onKeyUp.
                if(waitLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(context, getString(R.string.wait_setting), 2000);
                    return;
                }
                ImpactSettingActivity.this.finish();
                break;
            }
            case R.id.btn_impact_lower: {
                // The buttons map to levels lower 2, middle 3, height 4 and close 1, which matches
                // the icon order in updateLevelIcon.
                selectLevel(2);
                break;
            }
            case R.id.btn_impact_middle: {
                selectLevel(3);
                break;
            }
            case R.id.btn_impact_height: {
                selectLevel(4);
                break;
            }
            case R.id.btn_impact_close: {
                selectLevel(1);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending lock timer so its thread does not outlive the page.
        cancelLockTimer();
    }
}
