/*
 * Lets the user pick one of three cyclic recording time settings, 1, 2 or 3, and pushes the choice
 * to the camera. After its guards, switchRecordTime shows the wait overlay and sends setRecording
 * with "0". A reply triggers setRecordTime, which sends the matching string through
 * sendCommand2003. Whether that command succeeds or fails, startRecord follows: it sends "1",
 * hides the overlay and starts a 2000 ms cooldown during which further changes are refused.
 * recordTime holds the value last confirmed by the camera or loaded from app settings.
 */
package com.zalvenix.i9211tmci;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.databinding.ActivityVideoTimeSettingBinding;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.event.ResultObserver;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.util.Timer;
import java.util.TimerTask;

public class VideoTimeSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VideoTimeSettingActivity";

    private LinearLayout  backLayout, time1Layout, time2Layout,
            time3Layout, waitSettingLayout;
    private ImageView  time1SelectedIcon, time2SelectedIcon,
            time3SelectedIcon;
    private CameraApi cameraApi;
    private TextView waitSettingText;
    private AnimationDrawable waitAnimation;
    /**
     * Confirmed setting, 1 to 3, compared by switchRecordTime to skip a redundant change.
     */
    private int recordTime;
    /**
     * Non-null only during the cooldown. switchRecordTime reads it on the main thread and the
     * timer thread clears it, hence volatile.
     */
    private volatile Timer cooldownTimer;
    private ActivityVideoTimeSettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "video_time_page";
        // The binding must exist before bindViews, which reads all option views and icons from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_time_setting);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending cooldown timer thread when the page goes away.
        cancelCooldown();
    }

    private void bindViews() {
        backLayout = binding.backButton;
        time1Layout = binding.setting1Button;
        time2Layout = binding.setting2Button;
        time3Layout = binding.setting3Button;
        time1SelectedIcon = binding.setting1Image;
        time2SelectedIcon = binding.setting2Image;
        time3SelectedIcon = binding.setting3Image;
        waitSettingLayout = (LinearLayout) findViewById(R.id.wait_setting);
        waitSettingText = (TextView) findViewById(R.id.tx_wait_setting);
        // This cast requires the text's background drawable to be an AnimationDrawable.
        waitAnimation = (AnimationDrawable) waitSettingText.getBackground();
    }

    private void bindListeners() {
        backLayout.setOnClickListener(this);
        time1Layout.setOnClickListener(this);
        time2Layout.setOnClickListener(this);
        time3Layout.setOnClickListener(this);
    }

    private void initView() {
        loadTimeSetting();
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

    /**
     * Replaces any earlier timer. After 2000 ms the task clears the field, which is the only
     * signal switchRecordTime checks.
     */
    private void startCooldown() {
        cancelCooldown();
        cooldownTimer = new Timer();
        cooldownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelCooldown();
            }
        }, 2000);
    }

    private void loadTimeSetting() {
        // The saved value is a string: "1", "2" and "3" become the matching int. Anything else
        // leaves recordTime unchanged, so while it is still 0 updateTimeIcons changes no icon.
        switch (app.getCyclicRecordTime()) {
            case "1":
                recordTime = 1;
                break;
            case "2":
                recordTime = 2;
                break;
            case "3":
                recordTime = 3;
                break;
        }
        updateTimeIcons(recordTime);
    }

    /**
     * Builds the command string from the int, so 2 sends "2". Values outside 1 to 3 leave timeStr
     * null and send nothing.
     */
    private void setRecordTime(final int value) {
        if (cameraApi == null)
            cameraApi = new CameraApi();
        String timeStr = null;
        if (value == 1) {
            timeStr = "1";
        } else if (value == 2) {
            timeStr = "2";
        } else if (value == 3) {
            timeStr = "3";
        }
        if (timeStr != null) {
            Log.i(TAG, "setCyclicRecordTime: "+timeStr);
            cameraApi.sendCommand2003(new ResultObserver() {
                @Override
                public void handleSubscribe(Disposable d) {
                    addSubscription(d);
                }

                @Override
                public void handleMessage(String response) {
                    Log.i(TAG, "response: "+response);

                    // Success only if the reply contains "<Status>0</Status>". Then recordTime and
                    // the app setting take the new value; otherwise the icons go back to the old
                    // recordTime.
                    if (response.contains("<Status>0</Status>")) {
                        recordTime = value;
                        ToastUtil.show(VideoTimeSettingActivity.this, getString(R.string.set_sucess), 2000);
                        if (value == 1) {
                            app.setCyclicRecordTime("1");
                        } else if (value == 2) {
                            app.setCyclicRecordTime("2");
                        } else if (value == 3) {
                            app.setCyclicRecordTime("3");
                        }
                    } else {
                        ToastUtil.show(VideoTimeSettingActivity.this, getString(R.string.set_fail), 2000);
                        updateTimeIcons(recordTime);
                    }
                    // Runs after both outcomes, so recording resumes and the overlay closes.
                    startRecord();
                }

                @Override
                public void handleError(Throwable t) {
                    // A failed request also reverts the icons, and it still calls startRecord so
                    // the page is not left waiting.
                    updateTimeIcons(recordTime);
                    ToastUtil.show(VideoTimeSettingActivity.this, getString(R.string.network_error), 2000);
                    startRecord();
                }

                @Override
                public void handleDone() {

                }
            }, timeStr);
        }
    }

    /**
     * This is the last step of every change attempt. Both its reply and its error hide the overlay
     * and begin the cooldown, so a new change is possible about 2 seconds later.
     */
    private void startRecord(){
        if (cameraApi == null)
            cameraApi = new CameraApi();
        Log.i(TAG, "startRecord: ");
        cameraApi.setRecording(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(String s) {
                Log.i(TAG, "onNext: "+s);
                hideWaitSetting();
                startCooldown();
            }

            @Override
            public void onError(Throwable e) {
                hideWaitSetting();
                startCooldown();
            }

            @Override
            public void onComplete() {

            }
        },"1");
    }
    /**
     * Example: with recordTime 3, tapping option 3 returns at the second check before anything is
     * sent. A tap while the overlay is visible is dropped without a toast, while a tap during the
     * cooldown shows one.
     */
    private void switchRecordTime(final int value) {
        if(!app.hasSdCard()){
            ToastUtil.show(getApplicationContext(),getString(R.string.check_sdcard),1000);
            return;
        }
        if (recordTime == value)
            return;
        if (waitSettingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (cooldownTimer != null) {
            ToastUtil.show(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }
        // The menu save is marked pending, then the overlay appears and the check mark moves
        // before the camera answers; the failure paths move it back.
        app.setSaveMenuPending(true);
        showWaitSetting();
        updateTimeIcons(value);

        if (cameraApi == null)
            cameraApi = new CameraApi();
        Log.i(TAG, "stopRecord: ");
        cameraApi.setRecording(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(String s) {
                // The time command is sent only after a reply to the first setRecording call. The
                // app's recording flag is cleared and event 259 is posted with false right away.
                setRecordTime(value);
                app.setRecording(false);
                EventBus.getInstance().post(259, false);
            }

            @Override
            public void onError(Throwable e) {
                // If this call fails, the time command is never sent; the icons revert and
                // startRecord still runs so the overlay is removed.
                ToastUtil.show(context,getString(R.string.network_error),2000);
                updateTimeIcons(recordTime);
                startRecord();

            }

            @Override
            public void onComplete() {

            }
        },"0");
    }

    /**
     * For 1, 2 or 3, exactly one of the three check icons is visible; any other value changes
     * nothing.
     */
    public void updateTimeIcons(int value) {
        switch (value) {
            case 1:
                time1SelectedIcon.setVisibility(View.VISIBLE);
                time2SelectedIcon.setVisibility(View.GONE);
                time3SelectedIcon.setVisibility(View.GONE);
                break;
            case 2:
                time1SelectedIcon.setVisibility(View.GONE);
                time2SelectedIcon.setVisibility(View.VISIBLE);
                time3SelectedIcon.setVisibility(View.GONE);
                break;
            case 3:
                time1SelectedIcon.setVisibility(View.GONE);
                time2SelectedIcon.setVisibility(View.GONE);
                time3SelectedIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The back key is swallowed with a toast while the overlay is visible; every other key,
        // and back when idle, goes to the superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK || waitSettingLayout.getVisibility() != View.VISIBLE) {
            flag = super.onKeyUp(keyCode, event);
        } else {
            ToastUtil.show(context, getString(R.string.wait_setting), 2000);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // Back finishes the page only when no change is pending; the three option ids map to
        // values 1, 2 and 3.
        switch (v.getId()) {

            case R.id.btn_video_time_setting_back:
                if (waitSettingLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(context, getString(R.string.wait_setting), 2000);
                    return;
                }
                finish();
                break;
            case R.id.btn_video_time_setting_1:
                switchRecordTime(1);
                break;
            case R.id.btn_video_time_setting_2:
                switchRecordTime(2);
                break;
            case R.id.btn_video_time_setting_3:
                switchRecordTime(3);
                break;
        }
    }

}
