/*
 * Lets the user pick one of five car layouts and sends the matching camera areas to the device
 * through CameraApi. Each button calls setCarType, which sends the front area first and, only on a
 * "<Status>0</Status>" reply, chains setBehindCamera for the behind area. Accepted values are kept
 * in the app object and in the "car_info" preferences. The wait view's visibility and the timer
 * field together act as a guard: while either is active, a new selection is refused. The chosen
 * model is written to app before any reply so showCarTypeImage can show it, and a failed front
 * step restores the previous model. On first setup, a full success opens MainActivity and closes
 * this page.
 */
package com.zalvenix.i9211tmci;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.databinding.CarTypeBinding;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.util.Timer;
import java.util.TimerTask;

public class CarTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Gives access to the layout's back button, the five setting buttons and the five indicator
     * images ivSetting1 to ivSetting5.
     */
    private CarTypeBinding binding;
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
     * Cooldown timer that blocks a new setting right after the last one
     */
    private volatile Timer timer;
    /**
     * 业务类
     */
    private CameraApi service;

    /**
     * The order matters: the layout is inflated before views are looked up, and listeners are
     * attached before the stored model is drawn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "car_type_page";
        binding = DataBindingUtil.setContentView(this, R.layout.activity_car_type);
        // bindViews must run before loadSettings, which writes to waitText.
        bindViews();
        setClickListeners();
        loadSettings();
    }

    /**
     * The wait views are looked up by id rather than through binding. The cast requires the
     * background of tx_wait_setting to be an AnimationDrawable, or bindViews throws
     * ClassCastException. Uniform auto-size is turned on for the title only when the system
     * language is "en".
     */
    private void bindViews() {
        waitLayout = (LinearLayout) findViewById(R.id.wait_setting);
        waitText = (TextView) findViewById(R.id.tx_wait_setting);
        waitAnimation = (AnimationDrawable) waitText.getBackground();
        if ("en".equals(SystemUtil.getLanguage())) {
            TextView textView = (TextView) findViewById(R.id.tv_car_type_title);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    /**
     * Set click event listeners
     */
    private void setClickListeners() {
        binding.btnBack.setOnClickListener(this);
        binding.btnSetting1.setOnClickListener(this);
        binding.btnSetting2.setOnClickListener(this);
        binding.btnSetting3.setOnClickListener(this);
        binding.btnSetting4.setOnClickListener(this);
        binding.btnSetting5.setOnClickListener(this);
    }

    /**
     * Load viewed model settings,
     * then show its image on view.
     */
    private void loadSettings() {
        waitText.setText(getString(R.string.wait_setting));
        // At start the image reflects whatever model app already holds, before any request is
        // made.
        showCarTypeImage(app.getFrontCamera(), app.getBehindCamera());
    }

    /**
     * Show wait message and animation.
     */
    private void showWaitView() {
        waitLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    /**
     * Hide wait message and animation.
     */
    private void hideWaitView() {
        // The animation is stopped before the layout is hidden, so it does not keep running on a
        // view that is gone.
        waitAnimation.stop();
        waitLayout.setVisibility(View.GONE);
    }

    /**
     * Cancel reset type timer.
     */
    private void cancelTimer() {
        // The field is set to null even when it is already null. A null timer is what setCarType
        // reads as "no cooldown". The field is volatile because the TimerTask clears it from the
        // Timer's own background thread.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Start the reset type timer.
     */
    private void startResetTimer() {
        // Any pending timer is cancelled first, so at most one cooldown is active and it always
        // counts from the latest result.
        cancelTimer();
        // Example: a result arrives at t=0 ms. A tap at t=300 gets the not_control_most toast. A
        // tap at t=600 is accepted, because the task has run and nulled the timer.
        final int delay = 500;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelTimer();
            }
        }, delay);
    }

    /**
     * Set the car type
     *
     * @param frontCamera  the front camera value
     * @param behindCamera the behind camera value
     * @param carModel     the car model value
     */
    private void setCarType(final int frontCamera, final int behindCamera, final int carModel) {
        // A tap while a request is in flight (wait view visible) is dropped silently. A tap during
        // the cooldown shows a toast instead.
        if (waitLayout.getVisibility() == View.VISIBLE) {
            return;
        } else if (timer != null) {
            ToastUtil.show(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }
        app.setSaveMenuPending(true);
        // The new model is shown while the areas are sent, and the one before is put back if the
        // front area is refused.
        final int previousModel = app.getCarModel();
        app.setCarModel(carModel);
        showWaitView();
        showCarTypeImage(frontCamera, behindCamera);
        if (service == null) {
            service = new CameraApi();
        }
        Log.e("CarTypeActivity", "setFrontLiveYInfo: ");
        // The front request carries frontCamera. The reply is treated as a String and judged only
        // by whether it contains the status-0 tag.
        service.setFrontCameraArea(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(Object value) {
                String result = (String) value;
                if (result.contains("<Status>0</Status>")) {
                    // Front success stores the front value and immediately starts the behind
                    // request. The wait view stays up until setBehindCamera's callbacks hide it.
                    app.setFrontCamera(frontCamera);
                    setBehindCamera(behindCamera);
                    // Both values go to the same "car_info" file through two separate editors.
                    // commit writes each one synchronously before the next line runs.
                    SharedPreferences.Editor editor = context.getSharedPreferences("car_info", Context.MODE_PRIVATE).edit();
                    editor.putInt("front_camera", frontCamera);
                    editor.commit();
                    SharedPreferences.Editor editor1 = context.getSharedPreferences("car_info", Context.MODE_PRIVATE).edit();
                    editor1.putInt("car_model", carModel);
                    editor1.commit();
                } else {
                    // A refused front request ends the wait, starts the cooldown, restores the
                    // earlier model and redraws from app state, so the image matches what is
                    // stored.
                    hideWaitView();
                    startResetTimer();
                    app.setCarModel(previousModel);
                    showCarTypeImage(app.getFrontCamera(), app.getBehindCamera());
                    ToastUtil.show(CarTypeActivity.this, getString(R.string.set_fail), 2000);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("CarTypeActivity", "setFrontLiveYInfo e: " + e);
                app.setCarModel(previousModel);
                hideWaitView();
                startResetTimer();
                showCarTypeImage(app.getFrontCamera(), app.getBehindCamera());
                ToastUtil.show(context, getString(R.string.network_error), 2000);
            }

            @Override
            public void onComplete() {

            }
        }, frontCamera);
    }

    /**
     * Reached only from a successful front step. By then app already holds the new model and front
     * value, so every redraw here shows the new model.
     */
    private void setBehindCamera(final int behindCamera) {
        if (service == null) {
            service = new CameraApi();
        }
        service.setBackCameraArea(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(Object value) {
                // The wait view is hidden and the cooldown started before the reply is checked, so
                // both the success branch and the failure branch end the busy state.
                hideWaitView();
                startResetTimer();
                String result = (String) value;
                if (result.contains("<Status>0</Status>")) {
                    ToastUtil.show(CarTypeActivity.this, getString(R.string.set_sucess), 2000);
                    app.setBehindCamera(behindCamera);
                    SharedPreferences sharedPreferences = context.getSharedPreferences("car_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("behind_camera", behindCamera);
                    editor.commit();
                    // The first-setup flag is cleared before MainActivity starts, so the jump
                    // happens only once. finish removes this page from the back stack.
                    if (app.isFirstSetup()) {
                        app.setFirstSetup(false);
                        app.setCurrentPage("my_dvr_page");
                        Intent intent = new Intent(CarTypeActivity.this, MainActivity.class);
                        app.writeLog("Intent intent = new Intent(CarTypeActivity.this, MainActivity.class)");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    ToastUtil.show(CarTypeActivity.this, getString(R.string.set_fail), 2000);
                    showCarTypeImage(app.getFrontCamera(), app.getBehindCamera());
                }
            }

            @Override
            public void onError(Throwable e) {
                hideWaitView();
                startResetTimer();
                ToastUtil.show(context, getString(R.string.network_error), 2000);
                showCarTypeImage(app.getFrontCamera(), app.getBehindCamera());
            }

            @Override
            public void onComplete() {

            }
        }, behindCamera);
    }

    /**
     * Show the car type image view of the stored car model.
     *
     * @param frontCamera  the front camera value
     * @param behindCamera the behind camera value
     */
    private void showCarTypeImage(int frontCamera, int behindCamera) {
        // All five images are hidden first, then only the one matching app.getCarModel() is shown.
        // Any model outside 0 to 4 leaves none visible. The two camera arguments do not affect
        // which image appears.
        hideCarTypeImages();
        if (app.getCarModel() == 0) {
            binding.ivSetting1.setVisibility(View.VISIBLE);
        } else if (app.getCarModel() == 1) {
            binding.ivSetting2.setVisibility(View.VISIBLE);
        } else if (app.getCarModel() == 2) {
            binding.ivSetting3.setVisibility(View.VISIBLE);
        } else if (app.getCarModel() == 3) {
            binding.ivSetting4.setVisibility(View.VISIBLE);
        } else if (app.getCarModel() == 4) {
            binding.ivSetting5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide all the car type image views.
     */
    private void hideCarTypeImages() {
        binding.ivSetting1.setVisibility(View.GONE);
        binding.ivSetting2.setVisibility(View.GONE);
        binding.ivSetting3.setVisibility(View.GONE);
        binding.ivSetting4.setVisibility(View.GONE);
        binding.ivSetting5.setVisibility(View.GONE);
    }

    /**
     * Both event handlers are switched to the main thread so that finish runs on the UI thread.
     * Each subscription is handed to addSubscription.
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
        // Unlike the event above, this one closes the page only when app.isCarMoved() is true.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_car_type_setting_back:
                finish();
                break;
            case R.id.btn_car_type_setting_1:
                // Every button sends front value 5, the behind value is 4 or 2, and the model is
                // the button number minus one.
                setCarType(5, 4, 0);
                break;
            case R.id.btn_car_type_setting_2:
                // For example, button 2 sends behind value 2 and model 1, so on success ivSetting2
                // becomes the visible image.
                setCarType(5, 2, 1);
                break;
            case R.id.btn_car_type_setting_3:
                setCarType(5, 4, 2);
                break;
            case R.id.btn_car_type_setting_4:
                setCarType(5, 4, 3);
                break;
            case R.id.btn_car_type_setting_5:
                setCarType(5, 2, 4);
                break;
            default:
                break;
        }
    }
}
