/*
 * Lets the user pick one of nine back-camera areas (indices 0 to 8) and sends the choice to the
 * camera. A tap goes through requestSettingChange: if app.getPipStyle() is not "6",
 * sendCommand3028 first switches the camera to mode "6", and then applySetting sends the area. A
 * reply counts as success when it contains "<Status>0</Status>". While a request is pending, the
 * wait spinner blocks taps and the back key. After a settled request, a 500 ms debounce blocks new
 * taps and a 15 s timer later calls startRecord. currentSetting holds the last confirmed area and
 * is used to restore the check icon after a failure.
 */
package com.zalvenix.i9211tmci;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;

import android.databinding.DataBindingUtil;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.databinding.BackcameraAreaBinding;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.util.Timer;
import java.util.TimerTask;

public class BackCameraAreaActivity extends BaseActivity implements View.OnClickListener {

    private CameraApi cameraClient;
    private BackcameraAreaBinding binding;

    /**
     * Last confirmed area, loaded from app or adopted on a successful reply. Taps on this index
     * are ignored, and failed requests redraw the indicator back to it.
     */
    private int currentSetting;
    private AnimationDrawable loadingAnimation;
    private LinearLayout waitSettingLayout;
    private TextView waitSettingText;
    /**
     * Non-null only during the 500 ms after a request settles. The timer's own task clears it on
     * the Timer thread while the UI thread reads it, which is why it is volatile.
     */
    private volatile Timer debounceTimer;
    /**
     * Pending 15 s countdown to startRecord. It is cancelled when a new request starts and when
     * the screen is destroyed.
     */
    private Timer recordTimer;

    private LinearLayout backButton;
    private LinearLayout settingButton1, settingButton2, settingButton3;
    private LinearLayout settingButton4, settingButton5, settingButton6;
    private LinearLayout settingButton7, settingButton8, settingButton9;
    private ImageView checkIcon0;
    private ImageView checkIcon1, checkIcon2, checkIcon3;
    private ImageView checkIcon4, checkIcon5, checkIcon6, checkIcon7, checkIcon8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "back_camera_page";
        // Must run before bindViews, which reads its views from binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_backcamera_area);
        bindViews();
        bindClickListeners();
        setupUi();
    }

    private void bindViews() {
        backButton = binding.btnBack;
        settingButton1 = binding.btnSetting1;
        settingButton2 = binding.btnSetting2;
        settingButton3 = binding.btnSetting3;
        settingButton4 = binding.btnSetting4;
        settingButton5 = binding.btnSetting5;
        settingButton6 = binding.btnSetting6;
        settingButton7 = binding.btnSetting7;
        settingButton8 = binding.btnSetting8;
        settingButton9 = binding.btnSetting9;
        checkIcon0 = binding.ivSetting1;
        checkIcon1 = binding.ivSetting2;
        checkIcon2 = binding.ivSetting3;
        checkIcon3 = binding.ivSetting4;
        checkIcon4 = binding.ivSetting5;
        checkIcon5 = binding.ivSetting6;
        checkIcon6 = binding.ivSetting7;
        checkIcon7 = binding.ivSetting8;
        checkIcon8 = binding.ivSetting9;
        // The wait overlay and its text are looked up with findViewById rather than through the
        // binding.
        waitSettingLayout = (LinearLayout) findViewById(R.id.wait_setting);
        waitSettingText = (TextView) findViewById(R.id.tx_wait_setting);
        // The text's background must be an AnimationDrawable. showWaitSpinner and hideWaitSpinner
        // start and stop it.
        loadingAnimation = (AnimationDrawable) waitSettingText.getBackground();
        // Uniform auto-sizing of the title is turned on only when the system language is "en".
        if ("en".equals(SystemUtil.getLanguage())) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults((TextView) findViewById(R.id.tv_backcamera_area_title), TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        settingButton1.setOnClickListener(this);
        settingButton2.setOnClickListener(this);
        settingButton3.setOnClickListener(this);
        settingButton4.setOnClickListener(this);
        settingButton5.setOnClickListener(this);
        settingButton6.setOnClickListener(this);
        settingButton7.setOnClickListener(this);
        settingButton8.setOnClickListener(this);
        settingButton9.setOnClickListener(this);
    }

    private void setupUi() {
        // Loads the stored area and recommend label before the screen is first shown.
        refreshBackCameraInfo();
        waitSettingText.setText(getString(R.string.wait_setting));
    }

    private void showWaitSpinner() {
        waitSettingLayout.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    private void hideWaitSpinner() {
        loadingAnimation.stop();
        waitSettingLayout.setVisibility(View.GONE);
    }

    /**
     * Can be called when no debounce is running; the field ends up null either way.
     */
    private void cancelDebounce() {
        if (debounceTimer != null) {
            debounceTimer.cancel();
        }
        debounceTimer = null;
    }

    /**
     * Replaces any running debounce with a fresh 500 ms window. When the task clears the field,
     * requestSettingChange accepts taps again. For example, with a reply at 0 ms, a tap at 300 ms
     * gets the not_control_most toast and a tap at 600 ms is accepted.
     */
    private void startDebounce() {
        cancelDebounce();
        debounceTimer = new Timer();
        debounceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelDebounce();
            }
        }, 500L);
    }

    private void cancelRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        recordTimer = null;
    }

    /**
     * Restarts the 15 s countdown; startRecord then runs on the Timer's thread. A second request
     * within the 15 s cancels it, so recording is requested 15 s after the latest settled request.
     */
    private void scheduleRecordTimer() {
        cancelRecordTimer();
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startRecord();
            }
        }, 15000L);
    }

    /**
     * Reads the stored area into currentSetting and redraws the recommend label and check icon. It
     * also runs when event 4306 arrives.
     */
    private void refreshBackCameraInfo() {
        currentSetting = app.getBackCameraArea();
        Log.e("BackCameraAreaActivity", "getBackCameraInfo: " + currentSetting);
        updateRecommendLabel();
        updateIndicator(currentSetting);
    }

    /**
     * Sends the area to the camera. On success the area becomes currentSetting and is stored with
     * app.setBackCameraArea. On a failure reply or an error, the indicator is redrawn at
     * currentSetting, undoing the early check from requestSettingChange. Both outcomes hide the
     * spinner, open the debounce window and schedule startRecord.
     */
    private void applySetting(final int setting) {
        // The client is created on first use; startRecord and requestSettingChange do the same, so
        // they share one instance.
        if (cameraClient == null) {
            cameraClient = new CameraApi();
        }
        cameraClient.setBackCameraArea(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The request is registered with the activity through addSubscription, like the
                // bus subscriptions in initViews.
                addSubscription(d);
            }

            @Override
            public void onNext(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                hideWaitSpinner();
                startDebounce();
                scheduleRecordTimer();
                ToastUtil.show(context, getString(R.string.network_error), 2000);
                updateIndicator(currentSetting);
            }

            @Override
            public void onComplete() {
            }

            public void handleResponse(String response) {
                hideWaitSpinner();
                startDebounce();
                scheduleRecordTimer();
                // Success is a plain substring match on the reply text; any other reply takes the
                // failure branch.
                if (response.contains("<Status>0</Status>")) {
                    // Assigned before app.setBackCameraArea, so later taps on this same index are
                    // ignored.
                    currentSetting = setting;
                    ToastUtil.show(BackCameraAreaActivity.this, getString(R.string.set_sucess), 2000);
                    app.setBackCameraArea(setting);
                } else {
                    ToastUtil.show(BackCameraAreaActivity.this, getString(R.string.set_fail), 2000);
                    updateIndicator(currentSetting);
                }
            }
        }, setting);
    }

    /**
     * Sends setRecording with "1". The reply is only logged and does not change the screen.
     */
    private void startRecord() {
        if (cameraClient == null) {
            cameraClient = new CameraApi();
        }
        Log.i("BackCameraAreaActivity", "startRecord: ");
        cameraClient.setRecording(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            public void handleResponse(String response) {
                Log.i("BackCameraAreaActivity", "onNext: " + response);
            }
        }, "1");
    }

    /**
     * Does nothing when index is already currentSetting or the spinner is visible. During the
     * debounce window it shows a toast instead. Otherwise it marks the menu save pending, shows
     * the spinner and stops the record countdown. It then checks the new icon at once, before the
     * camera confirms.
     */
    private void requestSettingChange(final int index) {
        if (currentSetting == index || waitSettingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (debounceTimer != null) {
            ToastUtil.show(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }
        app.setSaveMenuPending(true);
        showWaitSpinner();
        // Stops a pending startRecord from firing while this request is in flight. The reply
        // handlers schedule it again.
        cancelRecordTimer();
        // Optimistic update; the failure paths redraw the icon with currentSetting.
        updateIndicator(index);
        if (cameraClient == null) {
            cameraClient = new CameraApi();
        }
        // The area can only be applied once the camera is in mode "6"; switch to it first if needed
        if ("6".equals(app.getPipStyle())) {
            applySetting(index);
        } else {
            // The spinner stays visible across the chain, because only the failure paths here and
            // applySetting's handlers hide it.
            cameraClient.sendCommand3028(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addSubscription(d);
                }

                @Override
                public void onNext(String response) {
                    handleResponse(response);
                }

                @Override
                public void onError(Throwable e) {
                    Log.i("BackCameraAreaActivity", "onError: " + e);
                    hideWaitSpinner();
                    startDebounce();
                    scheduleRecordTimer();
                    ToastUtil.show(context, getString(R.string.network_error), 2000);
                    updateIndicator(currentSetting);
                }

                @Override
                public void onComplete() {
                }

                public void handleResponse(String response) {
                    Log.i("BackCameraAreaActivity", "onNext: " + response);
                    // A failed mode switch rolls back the icon with the cut_error toast and never
                    // sends the area.
                    if (!response.contains("<Status>0</Status>")) {
                        hideWaitSpinner();
                        startDebounce();
                        scheduleRecordTimer();
                        ToastUtil.show(context, getString(R.string.cut_error), 2000);
                        updateIndicator(currentSetting);
                        return;
                    }
                    applySetting(index);
                    // Mode "6" is stored as soon as the switch succeeds, whatever applySetting
                    // later reports, so later taps call applySetting directly.
                    app.setPipStyle("6");
                }
            }, "6");
        }
    }

    /**
     * Shows the check icon at index and hides the other eight. Icon n belongs to the button wired
     * to index n in onClick. An index outside 0 to 8 matches no case and leaves the icons
     * unchanged.
     */
    public void updateIndicator(int index) {
        switch (index) {
            case 0:
                checkIcon0.setVisibility(View.VISIBLE);
                checkIcon1.setVisibility(View.GONE);
                checkIcon2.setVisibility(View.GONE);
                checkIcon3.setVisibility(View.GONE);
                checkIcon4.setVisibility(View.GONE);
                checkIcon5.setVisibility(View.GONE);
                checkIcon6.setVisibility(View.GONE);
                checkIcon7.setVisibility(View.GONE);
                checkIcon8.setVisibility(View.GONE);
                break;
            case 1:
                checkIcon0.setVisibility(View.GONE);
                checkIcon1.setVisibility(View.VISIBLE);
                checkIcon2.setVisibility(View.GONE);
                checkIcon3.setVisibility(View.GONE);
                checkIcon4.setVisibility(View.GONE);
                checkIcon5.setVisibility(View.GONE);
                checkIcon6.setVisibility(View.GONE);
                checkIcon7.setVisibility(View.GONE);
                checkIcon8.setVisibility(View.GONE);
                break;
            case 2:
                checkIcon0.setVisibility(View.GONE);
                checkIcon1.setVisibility(View.GONE);
                checkIcon2.setVisibility(View.VISIBLE);
                checkIcon3.setVisibility(View.GONE);
                checkIcon4.setVisibility(View.GONE);
                checkIcon5.setVisibility(View.GONE);
                checkIcon6.setVisibility(View.GONE);
                checkIcon7.setVisibility(View.GONE);
                checkIcon8.setVisibility(View.GONE);
                break;
            case 3:
                checkIcon0.setVisibility(View.GONE);
                checkIcon1.setVisibility(View.GONE);
                checkIcon2.setVisibility(View.GONE);
                checkIcon3.setVisibility(View.VISIBLE);
                checkIcon4.setVisibility(View.GONE);
                checkIcon5.setVisibility(View.GONE);
                checkIcon6.setVisibility(View.GONE);
                checkIcon7.setVisibility(View.GONE);
                checkIcon8.setVisibility(View.GONE);
                break;
            case 4:
                checkIcon0.setVisibility(View.GONE);
                checkIcon1.setVisibility(View.GONE);
                checkIcon2.setVisibility(View.GONE);
                checkIcon3.setVisibility(View.GONE);
                checkIcon4.setVisibility(View.VISIBLE);
                checkIcon5.setVisibility(View.GONE);
                checkIcon6.setVisibility(View.GONE);
                checkIcon7.setVisibility(View.GONE);
                checkIcon8.setVisibility(View.GONE);
                break;
            case 5:
                checkIcon0.setVisibility(View.GONE);
                checkIcon1.setVisibility(View.GONE);
                checkIcon2.setVisibility(View.GONE);
                checkIcon3.setVisibility(View.GONE);
                checkIcon4.setVisibility(View.GONE);
                checkIcon5.setVisibility(View.VISIBLE);
                checkIcon6.setVisibility(View.GONE);
                checkIcon7.setVisibility(View.GONE);
                checkIcon8.setVisibility(View.GONE);
                break;
            case 6:
                checkIcon0.setVisibility(View.GONE);
                checkIcon1.setVisibility(View.GONE);
                checkIcon2.setVisibility(View.GONE);
                checkIcon3.setVisibility(View.GONE);
                checkIcon4.setVisibility(View.GONE);
                checkIcon5.setVisibility(View.GONE);
                checkIcon6.setVisibility(View.VISIBLE);
                checkIcon7.setVisibility(View.GONE);
                checkIcon8.setVisibility(View.GONE);
                break;
            case 7:
                checkIcon0.setVisibility(View.GONE);
                checkIcon1.setVisibility(View.GONE);
                checkIcon2.setVisibility(View.GONE);
                checkIcon3.setVisibility(View.GONE);
                checkIcon4.setVisibility(View.GONE);
                checkIcon5.setVisibility(View.GONE);
                checkIcon6.setVisibility(View.GONE);
                checkIcon7.setVisibility(View.VISIBLE);
                checkIcon8.setVisibility(View.GONE);
                break;
            case 8:
                checkIcon0.setVisibility(View.GONE);
                checkIcon1.setVisibility(View.GONE);
                checkIcon2.setVisibility(View.GONE);
                checkIcon3.setVisibility(View.GONE);
                checkIcon4.setVisibility(View.GONE);
                checkIcon5.setVisibility(View.GONE);
                checkIcon6.setVisibility(View.GONE);
                checkIcon7.setVisibility(View.GONE);
                checkIcon8.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hides all nine labels, then shows the one whose view id is "recommend_" plus
     * app.getBehindCamera(), resolved by name at runtime. For example, 2 shows recommend_2. The
     * value must match one of the ids recommend_0 to recommend_8. Any negative value shows
     * recommend4 instead.
     */
    private void updateRecommendLabel() {
        hideAllRecommend();
        int recommend = app.getBehindCamera();
        if (recommend > -1) {
            String idName = "recommend_" + recommend;
            Context context = getBaseContext();
            findViewById(getResources().getIdentifier(idName, "id", context.getPackageName())).setVisibility(View.VISIBLE);
        } else {
            binding.recommend4.setVisibility(View.VISIBLE);
        }
    }

    private void hideAllRecommend() {
        binding.recommend0.setVisibility(View.GONE);
        binding.recommend1.setVisibility(View.GONE);
        binding.recommend2.setVisibility(View.GONE);
        binding.recommend3.setVisibility(View.GONE);
        binding.recommend4.setVisibility(View.GONE);
        binding.recommend5.setVisibility(View.GONE);
        binding.recommend6.setVisibility(View.GONE);
        binding.recommend7.setVisibility(View.GONE);
        binding.recommend8.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Matches the back button in onClick: the key is consumed with a toast while a request is
        // pending.
        if (keyCode == KeyEvent.KEYCODE_BACK && waitSettingLayout.getVisibility() == View.VISIBLE) {
            ToastUtil.show(context, getString(R.string.wait_setting), 2000);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Bus subscriptions are registered through addSubscription. Event 2751 always closes the
     * screen, 267 closes it only when app.isCarMoved() is true, and 4306 reloads the stored
     * area.
     */
    @Override
    protected void initViews() {
        // Each bus event is observed on the main thread, so finish and the view updates run on the
        // UI thread.
        addSubscription(EventBus.getInstance().observeEvent(2751, Object.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                }));

        addSubscription(EventBus.getInstance().observeEvent(267, Object.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (app.isCarMoved()) {
                            finish();
                        }
                    }
                }));

        addSubscription(EventBus.getInstance().observeEvent(4306, Object.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Log.e("BackCameraAreaActivity", "REFLASH_BIHIND_AREA_UI: ");
                        refreshBackCameraInfo();
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        // Button k in the layout maps to area index k minus one.
        switch (view.getId()) {
            case R.id.btn_backcamera_area_setting_back:
                // Leaving is refused while the spinner shows, so a reply never arrives after the
                // screen has closed.
                if (waitSettingLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(context, getString(R.string.wait_setting), 2000);
                } else {
                    finish();
                }
                break;
            case R.id.btn_backcamera_area_setting_1:
                requestSettingChange(0);
                break;
            case R.id.btn_backcamera_area_setting_2:
                requestSettingChange(1);
                break;
            case R.id.btn_backcamera_area_setting_3:
                requestSettingChange(2);
                break;
            case R.id.btn_backcamera_area_setting_4:
                requestSettingChange(3);
                break;
            case R.id.btn_backcamera_area_setting_5:
                requestSettingChange(4);
                break;
            case R.id.btn_backcamera_area_setting_6:
                requestSettingChange(5);
                break;
            case R.id.btn_backcamera_area_setting_7:
                requestSettingChange(6);
                break;
            case R.id.btn_backcamera_area_setting_8:
                requestSettingChange(7);
                break;
            case R.id.btn_backcamera_area_setting_9:
                requestSettingChange(8);
                break;
        }
    }

    /**
     * Cancels both timers so that neither a debounce task nor startRecord fires after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelDebounce();
        cancelRecordTimer();
    }
}
