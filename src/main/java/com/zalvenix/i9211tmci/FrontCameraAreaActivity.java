/*
 * Lets the user pick one of nine front camera areas, indexed 0 to 8, and sends the choice through
 * CameraApi. A click goes to onSettingSelected, which drops repeats and shows the wait overlay.
 * When the stored pip style is not "7", it first sends command 3028 with "7" and moves on to
 * setFrontLiveY, which sends the area, only after a status 0 reply. Every path that ends the
 * request hides the overlay, starts a 500 ms lock timer that refuses clicks, and starts a 15 s
 * timer that then sends setRecording with "1". currentSetting holds the last confirmed index, and
 * the ticks fall back to it when a step fails.
 */
package com.zalvenix.i9211tmci;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.res.Resources;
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
import com.zalvenix.i9211tmci.databinding.FrontCameraAreaBinding;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 前路取景区域
 */
public class FrontCameraAreaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The binding holds every view used here. The fields below are copied out of it in bindViews
     * before any listener or content code reads them.
     */
    private FrontCameraAreaBinding binding;

    private LinearLayout backButton;
    /**
     * Area buttons 1 to 9. onClick maps button N to index N - 1, so settingButton1 selects index 0
     * and settingButton9 selects index 8.
     */
    private LinearLayout settingButton1;
    private LinearLayout settingButton2;
    private LinearLayout settingButton3;
    private LinearLayout settingButton4;
    private LinearLayout settingButton5;
    private LinearLayout settingButton6;
    private LinearLayout settingButton7;
    private LinearLayout settingButton8;
    private LinearLayout settingButton9;

    /**
     * Tick icons that match the buttons. updateSelectedIcon shows icon N for index N - 1 and hides
     * the other eight.
     */
    private ImageView selectionIcon1;
    private ImageView selectionIcon2;
    private ImageView selectionIcon3;
    private ImageView selectionIcon4;
    private ImageView selectionIcon5;
    private ImageView selectionIcon6;
    private ImageView selectionIcon7;
    private ImageView selectionIcon8;
    private ImageView selectionIcon9;

    /**
     * The overlay's visibility doubles as the busy flag. onSettingSelected, onClick and onKeyUp
     * all check for View.VISIBLE before acting.
     */
    private LinearLayout waitLayout;
    private TextView waitText;
    private AnimationDrawable waitAnimation;
    /**
     * Index 0 to 8 of the last area the device confirmed. It is loaded from app and changed only
     * on a status 0 reply, and the ticks are restored to it after any failure.
     */
    private int currentSetting;
    /**
     * Created on first use by whichever request method runs first, then reused for every later
     * request.
     */
    private CameraApi apiClient;
    /**
     * Non-null from the end of a request until 500 ms later, and new selections are refused while
     * it is set. It is volatile because the Timer's own thread clears it while clicks read it on
     * the main thread.
     */
    private volatile Timer lockTimer;
    /**
     * Holds the pending 15 s delay before startRecord runs. It is cancelled when a new selection
     * starts and again in onDestroy.
     */
    private Timer recordTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "front_camera_page";
        binding = DataBindingUtil.setContentView(this, R.layout.activity_frontcamera_area);
        // The order matters: bindViews fills the fields that bindClickListeners and initContent
        // then use.
        bindViews();
        bindClickListeners();
        initContent();
    }

    private void bindViews() {
        backButton = binding.backButton;
        settingButton1 = binding.area1Button;
        settingButton2 = binding.area2Button;
        settingButton3 = binding.area3Button;
        settingButton4 = binding.area4Button;
        settingButton5 = binding.area5Button;
        settingButton6 = binding.area6Button;
        settingButton7 = binding.area7Button;
        settingButton8 = binding.area8Button;
        settingButton9 = binding.area9Button;

        selectionIcon1 = binding.area1Icon;
        selectionIcon2 = binding.area2Icon;
        selectionIcon3 = binding.area3Icon;
        selectionIcon4 = binding.area4Icon;
        selectionIcon5 = binding.area5Icon;
        selectionIcon6 = binding.area6Icon;
        selectionIcon7 = binding.area7Icon;
        selectionIcon8 = binding.area8Icon;
        selectionIcon9 = binding.area9Icon;

        waitLayout = (LinearLayout)findViewById(R.id.wait_setting);
        waitText = (TextView)findViewById(R.id.tx_wait_setting);
        // The text view's background must be an AnimationDrawable, or this cast throws a
        // ClassCastException.
        waitAnimation =  (AnimationDrawable) waitText.getBackground();

        String language = SystemUtil.getLanguage();
        // Only for English is the title set to shrink its text uniformly to fit, using the support
        // library's auto-size.
        if ("en".equals(language)) {
            TextView tv = (TextView)findViewById(R.id.tv_frontcamera_area_title);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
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

    private void initContent() {
        // Loads the stored area first, so the tick and the recommendation label are right before
        // the user can click anything.
        loadFrontCameraInfo();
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

    /**
     * Cancelling and nulling together keep the null check in onSettingSelected true only while a
     * lock is pending. With no timer, only the null assignment happens.
     */
    private void cancelLockTimer() {
        if(lockTimer != null) {
            lockTimer.cancel();
        }
        lockTimer = null;
    }
    private void startLockTimer() {
        cancelLockTimer();
        lockTimer = new Timer();
        // The task clears the field itself, so clicks are accepted again 500 ms after the start.
        // Cancelling from inside the task also ends that Timer's thread.
        lockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelLockTimer();
            }
        }, 500);
    }

    private void cancelRecordTimer() {
        if(recordTimer != null) {
            recordTimer.cancel();
        }
        recordTimer = null;
    }
    /**
     * Each call replaces any pending delay, so the 15 s count starts from the latest finished
     * request. For example, a request ending at t = 3 s sets startRecord for t = 18 s, but a new
     * selection at t = 5 s cancels that, and if that request ends at t = 10 s, startRecord runs at
     * t = 25 s.
     */
    private void startRecordTimer() {
        cancelRecordTimer();
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread, not on the main thread.
                startRecord();
            }
        }, 15*1000);
    }

    /**
     * Reads the stored area index into currentSetting, then redraws the recommendation label and
     * the tick from stored values.
     */
    private void loadFrontCameraInfo() {
        currentSetting = app.getFrontCameraArea();
        Log.i("FrontCameraAreaActivity", "getFrontCameraInfo: "+currentSetting);
        refreshRecommendation();
        updateSelectedIcon(currentSetting);
    }

    /**
     * Sends the area index. Whatever the reply, or on an error, this ends the request begun in
     * onSettingSelected: it hides the overlay and starts both timers.
     */
    private void setFrontLiveY(final int index) {
        if(apiClient == null) {
            apiClient = new CameraApi();
        }
        Log.e("FrontCameraAreaActivity", "setFrontLiveYInfo: ");
        apiClient.setFrontCameraArea(new Observer<String>() {
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(String s) {
                // Every reply passes through handleSetResult below.
                handleSetResult(s);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("FrontCameraAreaActivity", "setFrontLiveYInfo e: "+e);
                hideWaitIndicator();
                startLockTimer();
                startRecordTimer();

                ToastUtil.show(context, getString(R.string.network_error), 2000);
                // The network error leaves currentSetting unchanged, so the tick returns to the
                // last confirmed area.
                updateSelectedIcon(currentSetting);
            }

            @Override
            public void onComplete() {

            }

            public void handleSetResult(String s) {
                hideWaitIndicator();
                startLockTimer();
                startRecordTimer();

                Log.e("FrontCameraAreaActivity", "setFrontLiveYInfo s: "+s);
                // Success is a substring match on the reply text, so any reply without this exact
                // tag counts as a failure.
                if (s.contains("<Status>0</Status>")) {
                    currentSetting = index;
                    ToastUtil.show(FrontCameraAreaActivity.this, getString(R.string.set_sucess), 2000);
                    // Stored in app so loadFrontCameraInfo shows this index the next time the page
                    // opens or reloads.
                    app.setFrontCameraArea(index);
                } else {
                    ToastUtil.show(FrontCameraAreaActivity.this, getString(R.string.set_fail), 2000);
                    updateSelectedIcon(currentSetting);
                }
            }
        }, index);

    }

    /**
     * Sends setRecording with "1". The reply is only logged and errors are ignored, so nothing on
     * screen changes.
     */
    private void startRecord() {
        if(apiClient == null) {
            apiClient = new CameraApi();
        }
        Log.i("FrontCameraAreaActivity", "startRecord: ");
        apiClient.setRecording(new Observer<String>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(@NonNull String s) {
                logStartRecord(s);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void logStartRecord(String s) {
                Log.i("FrontCameraAreaActivity", "onNext: "+s);
            }

        }, "1");
    }

    private void onSettingSelected(final int index) {

        // A click on the area that is already confirmed sends nothing.
        if (currentSetting == index) {
            return;
        }

        // While the overlay is up a request is still running, so the click is dropped without a
        // message.
        if(waitLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // Within 500 ms after the last request ended, the click is refused with a toast.
        if(lockTimer != null) {
            ToastUtil.show(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }
        app.setSaveMenuPending(true);
        showWaitIndicator();
        // Stops a pending startRecord so it does not run while this request is in flight. Every
        // path that ends the request starts the timer again.
        cancelRecordTimer();

        // The tick moves before any reply. The failure paths move it back to currentSetting.
        updateSelectedIcon(index);

        if(apiClient == null) {
            apiClient = new CameraApi();
        }
            // The pip style is stored as "7" after command 3028 with "7" succeeds, so when it
            // already reads "7" that step is skipped and the area is sent at once.
            if ("7".equals(app.getPipStyle())){
                setFrontLiveY(index);
            }else {
                apiClient.sendCommand3028(new Observer<String>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull String s) {
                        handleCutResult(s);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i("FrontCameraAreaActivity", "onError: "+e);
                        hideWaitIndicator();
                        startLockTimer();
                        startRecordTimer();

                        ToastUtil.show(context, getString(R.string.network_error), 2000);
                        updateSelectedIcon(currentSetting);

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleCutResult(String s) {
                        Log.i("FrontCameraAreaActivity", "onNext: "+s);
                        if (s.contains("<Status>0</Status>")) {
                            // The overlay stays up on this path. Only setFrontLiveY's callbacks
                            // take it down and start the timers.
                            setFrontLiveY(index);
                            app.setPipStyle("7");
                        } else {
                            // A failed 3028 ends the request the same way a failed area request
                            // does, but shows cut_error and never sends the area.
                            hideWaitIndicator();
                            startLockTimer();
                            startRecordTimer();

                            ToastUtil.show(context, getString(R.string.cut_error), 2000);
                            updateSelectedIcon(currentSetting);
                        }
                    }
                }, "7");
            }
    }

    @Override
    protected void initViews() {
        // Bus events are observed on the main thread because the handlers finish the activity or
        // touch views. Event 2751 always closes the page, 267 closes it only when
        // app.isCarMoved() is true, and 4289 reloads the shown setting.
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
        addSubscription(EventBus.getInstance().observeEvent(4289, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {

                    @Override
                    public  void accept(@NonNull Object o) throws Exception {
                        loadFrontCameraInfo();
                    }
                }));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_frontcamera_area_setting_back: {
                // Back is refused with a toast while a request is running. onKeyUp does the same
                // for the hardware back key.
                if(waitLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(context, getString(R.string.wait_setting), 2000);
                    return;
                }
                FrontCameraAreaActivity.this.finish();
                break;
            }
            case R.id.btn_frontcamera_area_setting_1: {
                // Button N maps to index N - 1, for example btn_frontcamera_area_setting_5 selects
                // index 4.
                onSettingSelected(0);
                break;
            }
            case R.id.btn_frontcamera_area_setting_2: {
                onSettingSelected(1);
                break;
            }
            case R.id.btn_frontcamera_area_setting_3: {
                onSettingSelected(2);
                break;
            }
            case R.id.btn_frontcamera_area_setting_4: {
                onSettingSelected(3);
                break;
            }
            case R.id.btn_frontcamera_area_setting_5: {
                onSettingSelected(4);
                break;
            }
            case R.id.btn_frontcamera_area_setting_6: {
                onSettingSelected(5);
                break;
            }
            case R.id.btn_frontcamera_area_setting_7: {
                onSettingSelected(6);
                break;
            }
            case R.id.btn_frontcamera_area_setting_8: {
                onSettingSelected(7);
                break;
            }
            case R.id.btn_frontcamera_area_setting_9: {
                onSettingSelected(8);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Index 0 to 8 shows exactly one tick. Any other value, for example a stored index outside
     * that range, leaves every icon as it was.
     */
    public void updateSelectedIcon(int index) {
        switch (index){
            case 0:
                selectionIcon1.setVisibility(View.VISIBLE);
                selectionIcon2.setVisibility(View.GONE);
                selectionIcon3.setVisibility(View.GONE);
                selectionIcon4.setVisibility(View.GONE);
                selectionIcon5.setVisibility(View.GONE);
                selectionIcon6.setVisibility(View.GONE);
                selectionIcon7.setVisibility(View.GONE);
                selectionIcon8.setVisibility(View.GONE);
                selectionIcon9.setVisibility(View.GONE);
                break;
            case 1:
                selectionIcon1.setVisibility(View.GONE);
                selectionIcon2.setVisibility(View.VISIBLE);
                selectionIcon3.setVisibility(View.GONE);
                selectionIcon4.setVisibility(View.GONE);
                selectionIcon5.setVisibility(View.GONE);
                selectionIcon6.setVisibility(View.GONE);
                selectionIcon7.setVisibility(View.GONE);
                selectionIcon8.setVisibility(View.GONE);
                selectionIcon9.setVisibility(View.GONE);
                break;
            case 2:
                selectionIcon1.setVisibility(View.GONE);
                selectionIcon2.setVisibility(View.GONE);
                selectionIcon3.setVisibility(View.VISIBLE);
                selectionIcon4.setVisibility(View.GONE);
                selectionIcon5.setVisibility(View.GONE);
                selectionIcon6.setVisibility(View.GONE);
                selectionIcon7.setVisibility(View.GONE);
                selectionIcon8.setVisibility(View.GONE);
                selectionIcon9.setVisibility(View.GONE);
                break;
            case 3:
                selectionIcon1.setVisibility(View.GONE);
                selectionIcon2.setVisibility(View.GONE);
                selectionIcon3.setVisibility(View.GONE);
                selectionIcon4.setVisibility(View.VISIBLE);
                selectionIcon5.setVisibility(View.GONE);
                selectionIcon6.setVisibility(View.GONE);
                selectionIcon7.setVisibility(View.GONE);
                selectionIcon8.setVisibility(View.GONE);
                selectionIcon9.setVisibility(View.GONE);
                break;
            case 4:
                selectionIcon1.setVisibility(View.GONE);
                selectionIcon2.setVisibility(View.GONE);
                selectionIcon3.setVisibility(View.GONE);
                selectionIcon4.setVisibility(View.GONE);
                selectionIcon5.setVisibility(View.VISIBLE);
                selectionIcon6.setVisibility(View.GONE);
                selectionIcon7.setVisibility(View.GONE);
                selectionIcon8.setVisibility(View.GONE);
                selectionIcon9.setVisibility(View.GONE);
                break;
            case 5:
                selectionIcon1.setVisibility(View.GONE);
                selectionIcon2.setVisibility(View.GONE);
                selectionIcon3.setVisibility(View.GONE);
                selectionIcon4.setVisibility(View.GONE);
                selectionIcon5.setVisibility(View.GONE);
                selectionIcon6.setVisibility(View.VISIBLE);
                selectionIcon7.setVisibility(View.GONE);
                selectionIcon8.setVisibility(View.GONE);
                selectionIcon9.setVisibility(View.GONE);
                break;
            case 6:
                selectionIcon1.setVisibility(View.GONE);
                selectionIcon2.setVisibility(View.GONE);
                selectionIcon3.setVisibility(View.GONE);
                selectionIcon4.setVisibility(View.GONE);
                selectionIcon5.setVisibility(View.GONE);
                selectionIcon6.setVisibility(View.GONE);
                selectionIcon7.setVisibility(View.VISIBLE);
                selectionIcon8.setVisibility(View.GONE);
                selectionIcon9.setVisibility(View.GONE);
                break;
            case 7:
                selectionIcon1.setVisibility(View.GONE);
                selectionIcon2.setVisibility(View.GONE);
                selectionIcon3.setVisibility(View.GONE);
                selectionIcon4.setVisibility(View.GONE);
                selectionIcon5.setVisibility(View.GONE);
                selectionIcon6.setVisibility(View.GONE);
                selectionIcon7.setVisibility(View.GONE);
                selectionIcon8.setVisibility(View.VISIBLE);
                selectionIcon9.setVisibility(View.GONE);
                break;
            case 8:
                selectionIcon1.setVisibility(View.GONE);
                selectionIcon2.setVisibility(View.GONE);
                selectionIcon3.setVisibility(View.GONE);
                selectionIcon4.setVisibility(View.GONE);
                selectionIcon5.setVisibility(View.GONE);
                selectionIcon6.setVisibility(View.GONE);
                selectionIcon7.setVisibility(View.GONE);
                selectionIcon8.setVisibility(View.GONE);
                selectionIcon9.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides all nine recommendation labels, then shows one. For a stored recommendation n of 0 or
     * more, it resolves the view id by the name "recommend_" + n in this package, so n = 2 looks
     * up the id named recommend_2. For a negative value it shows recommend5Text.
     */
    private void refreshRecommendation() {
        hideAllRecommendations();
        int recommend = app.getFrontCamera();
        if(recommend > -1) {
            String id = "recommend_" + recommend;
            Resources res = getResources();
            Context ctx = getBaseContext();
            View recommendView = findViewById(res.getIdentifier(id, "id", ctx.getPackageName()));
            recommendView.setVisibility(View.VISIBLE);
        } else {
            binding.recommend5Text.setVisibility(View.VISIBLE);
        }
    }

    private void hideAllRecommendations() {
        binding.recommend1Text.setVisibility(View.GONE);
        binding.recommend2Text.setVisibility(View.GONE);
        binding.recommend3Text.setVisibility(View.GONE);
        binding.recommend4Text.setVisibility(View.GONE);
        binding.recommend5Text.setVisibility(View.GONE);
        binding.recommend6Text.setVisibility(View.GONE);
        binding.recommend7Text.setVisibility(View.GONE);
        binding.recommend8Text.setVisibility(View.GONE);
        binding.recommend9Text.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // The back key is consumed with a toast while the overlay is up. Every other key, and back
        // when idle, goes to the default handling.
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops the lock timer's thread and keeps a pending startRecord
        // from running after the page is gone.
        cancelLockTimer();
        cancelRecordTimer();
    }
}
