/*
 * Lets the user pick high or low video quality and applies the choice to the camera as a chain of
 * calls. A click reaches switchQuality, which runs its guards, shows the wait overlay and sends
 * setRecording with "0". When that reply arrives, setVideoResolution sends a resolution code
 * through sendCommand2002. Its reply or error leads to startRecord, which sends "1", hides the
 * overlay and starts a 2000 ms cooldown. The field quality holds the confirmed setting and changes
 * only on a successful status reply or when the page loads from app settings.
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
import com.zalvenix.i9211tmci.databinding.ActivityVideoQualityBinding;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.util.Timer;
import java.util.TimerTask;

/** 视屏质量. */
public class VideoQualityActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VideoQualityActivity";

    private CameraApi cameraApi;
    private ActivityVideoQualityBinding binding;
    private LinearLayout backLayout, heighLayout, lowerLayout, waitSettingLayout;
    private ImageView heighSelectedIcon;
    private ImageView lowerSelectedIcon;

    // 待配置view
    private TextView waitSettingText;
    private AnimationDrawable waitAnimation;
    // 视屏质量: 2 = high, 1 = low
    private int quality;
    /**
     * Non-null only while a cooldown runs; switchQuality refuses new changes until the timer task
     * nulls it. It is volatile because the timer's own thread clears it while the main thread
     * reads it.
     */
    private volatile Timer cooldownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "video_quality_page";
        // Data binding inflates the layout here, and bindViews reads its views from this binding,
        // so the three calls below must come after it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_quality);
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
        // Cancelling here ends the timer's background thread if the page closes during a cooldown.
        cancelCooldown();
    }
    private void bindViews() {
        backLayout = binding.backButton;
        heighLayout = binding.highButton;
        lowerLayout = binding.lowButton;
        lowerSelectedIcon = binding.lowImage;
        heighSelectedIcon = binding.highImage;
        waitSettingLayout = (LinearLayout) findViewById(R.id.wait_setting);
        waitSettingText = (TextView) findViewById(R.id.tx_wait_setting);
        // The text view's background must be an AnimationDrawable or this cast throws; the
        // overlay's animation is started and stopped only through this reference.
        waitAnimation = (AnimationDrawable) waitSettingText.getBackground();

    }

    private void bindListeners() {
        backLayout.setOnClickListener(this);
        heighLayout.setOnClickListener(this);
        lowerLayout.setOnClickListener(this);
    }

    private void initView() {
        // Sets quality and the check icons from the saved resolution before any click can compare
        // against it.
        loadQualityFromSettings();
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

    /**
     * Nulling the field is what lets switchQuality proceed again. It runs on the main thread from
     * onDestroy and startCooldown, and on the timer thread when the delay expires.
     */
    private void cancelCooldown() {
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
        }
        cooldownTimer = null;
    }

    private void startCooldown() {
        cancelCooldown();
        cooldownTimer = new Timer();
        // After 2000 ms the task cancels its own timer and clears the field, ending the cooldown.
        cooldownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelCooldown();
            }
        }, 2000);
    }

    /**
     * Sends "1" through setRecording. Success and failure both hide the wait overlay and start
     * the cooldown, so every change ends here.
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
     * Guards run in this order: with no SD card a toast shows, picking the current quality does
     * nothing, and a visible overlay drops the click silently. An active cooldown shows a toast.
     * Example: tapping low while quality is 1 returns at the second check, before anything is
     * sent.
     */
    private void switchQuality(final int value) {
        if(!app.hasSdCard()){
            ToastUtil.show(getApplicationContext(),getString(R.string.check_sdcard),1000);
            return;
        }
        if (quality == value)
            return;
        if (waitSettingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (cooldownTimer != null) {
            ToastUtil.show(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }
        // From here the overlay stays up until startRecord gets a reply or an error. The icon
        // moves before the camera answers, and every failure path moves it back to quality.
        app.setSaveMenuPending(true);
        showWaitSetting();
        updateQualityIcons(value);

        if (cameraApi == null)
            cameraApi = new CameraApi();
        Log.i(TAG, "stopRecord: ");
        cameraApi.setRecording(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }
            @Override
            public void onNext(String o) {
                // The resolution command goes out only after a reply to the first setRecording
                // call. The app's recording flag is set to false and event 259 is posted with
                // false without waiting for that command's answer.
                setVideoResolution(value);
                app.setRecording(false);
                EventBus.getInstance().post(259, false);
            }
            @Override
            public void onError(Throwable e) {
                // If this call fails, no resolution command is sent: the icons return to the
                // confirmed quality, and startRecord still runs so the overlay is cleared.
                ToastUtil.show(context,getString(R.string.network_error),2000);
                updateQualityIcons(quality);
                startRecord();
            }

            @Override
            public void onComplete() {

            }
        },"0");
    }

    /**
     * Maps the choice to a code. Value 2 gives "13" when app.supportsExtendedResolutions() is true
     * and "5" otherwise; value 1 gives "14" or "8". Any other value leaves videoRes null and sends
     * nothing.
     */
    private void setVideoResolution(final int value) {
        if (cameraApi == null)
            cameraApi = new CameraApi();
        String videoRes = null;
        if (value == 2) {
            if(app.supportsExtendedResolutions()){
                videoRes = "13";

            }else {
                videoRes = "5";

            }

        } else if (value == 1) {
            if(app.supportsExtendedResolutions()){
                videoRes = "14";

            }else {
                videoRes = "8";
            }


        }
        if (videoRes != null) {
            Log.i(TAG, "setVideores: "+videoRes);
            cameraApi.sendCommand2002(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addSubscription(d);
                }

                @Override
                public void onNext(String response) {
                    Log.i(TAG, "onNext: "+response);

                    // Success is a substring match on the status element. Any reply without
                    // "<Status>0</Status>" counts as failure, and the icons are redrawn for the
                    // unchanged quality.
                    if (response.contains("<Status>0</Status>")) {
                        quality = value;
                        if (quality == 2) {
                            app.setVideoResolution("13");
                        } else if (quality == 1) {
                            app.setVideoResolution("14");
                        }
                        ToastUtil.show(VideoQualityActivity.this, getString(R.string.set_sucess), 2000);
                    } else {
                        ToastUtil.show(VideoQualityActivity.this, getString(R.string.set_fail), 2000);
                        updateQualityIcons(quality);
                    }
                    // This is reached on both success and failure, so recording is restarted and
                    // the overlay hidden either way.
                    startRecord();
                }
                @Override
                public void onError(Throwable t) {
                    ToastUtil.show(context,getString(R.string.network_error),2000);
                    updateQualityIcons(quality);
                    startRecord();
                }

                @Override
                public void onComplete() {

                }
            },videoRes);
        }
    }


    private void loadQualityFromSettings() {
        String resolution = app.getVideoResolution();
        // "14" and "8" map to quality 1, and "13" and "5" map to quality 2. Any other stored value
        // leaves quality as it was (0 on a fresh page), and updateQualityIcons then changes no
        // icon.
        if (resolution.equals("14") || resolution.equals("8")) {
            quality = 1;
        } else if (resolution.equals("13") || resolution.equals("5")) {
            quality = 2;
        }
        updateQualityIcons(quality);
    }

    /**
     * Only 1 and 2 change anything; each shows its own check icon and hides the other.
     */
    public void updateQualityIcons(int value) {
        switch (value) {
            case 1:
                heighSelectedIcon.setVisibility(View.GONE);
                lowerSelectedIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                heighSelectedIcon.setVisibility(View.VISIBLE);
                lowerSelectedIcon.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = true;
        // super.onKeyUp runs unless this is the back key while the wait overlay shows; in that case
        // a toast appears and true is returned, consuming the key.
        if (keyCode != KeyEvent.KEYCODE_BACK || waitSettingLayout.getVisibility() != View.VISIBLE) {
            flag = super.onKeyUp(keyCode, event);
        } else {
            ToastUtil.show(context, getString(R.string.wait_setting), 2000);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id. The back id finishes the page only when no change is in
        // progress, and the two quality ids call switchQuality with 2 for high and 1 for low.
        switch (v.getId()) {

            case R.id.btn_video_quality_back:
                if (waitSettingLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(context, getString(R.string.wait_setting), 2000);
                    return;
                }
                finish();
                break;
            case R.id.btn_video_quality_heigh:
                switchQuality(2);
                break;
            case R.id.btn_video_quality_lower:
                switchQuality(1);
                break;
            default:
                break;

        }
    }
}
