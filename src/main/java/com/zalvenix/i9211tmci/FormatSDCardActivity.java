/*
 * Formats the camera's SD card by pausing recording, sending the format command and then
 * restarting recording. A tap on the format text opens a confirm dialog; confirming calls
 * stopRecord, whose reply triggers formatSdcard, and every format outcome ends in startRecord. The
 * wait overlay shown in stopRecord stays up across this chain until startRecord's reply or error,
 * and both back paths are blocked while it is visible. After each startRecord outcome, a
 * two-second timer makes stopRecord refuse new requests until it clears.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.databinding.FormatSdcardBinding;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.event.ResultObserver;
import com.zalvenix.i9211tmci.widget.ConfirmDialog;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.util.Timer;
import java.util.TimerTask;

public class FormatSDCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvFormat;
    private LinearLayout btnBack;

    private LinearLayout waitLayout;
    private TextView tvWait;
    private AnimationDrawable loadingAnim;

    private ConfirmDialog confirmDialog;
    private CameraApi cameraClient;
    private FormatSdcardBinding binding;
    /**
     * Non-null only during the two-second block; it is volatile because the TimerTask clears it on
     * the Timer's own thread while the main thread reads it in stopRecord.
     */
    private volatile Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "format_sdcard_page";

        binding = DataBindingUtil.setContentView(this, R.layout.activity_format_sdcard);
        findViews();
        initListeners();
        createFormatDialog();
    }

    private void findViews() {

        tvFormat = binding.tvText;
        btnBack = binding.btnBack;

        waitLayout = (LinearLayout) findViewById(R.id.wait_formatSD);
        tvWait = (TextView) findViewById(R.id.tv_wait_format_sd);
        // The wait text's background must be an AnimationDrawable or this cast throws; the
        // animation runs only while the overlay is shown.
        loadingAnim = (AnimationDrawable) tvWait.getBackground();
    }

    private void initListeners() {
        btnBack.setOnClickListener(this);
        tvFormat.setOnClickListener(this);
    }

    private void createFormatDialog() {
        initFormatDialog(this);
    }

    private void showWait() {
        waitLayout.setVisibility(View.VISIBLE);
        loadingAnim.start();
    }

    private void hideWait() {
        loadingAnim.stop();
        waitLayout.setVisibility(View.GONE);
    }

    private void cancelTimer() {
        // Works with no timer pending, and it is also called from the timer's own task, so the
        // block ends by nulling the field.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    // blocks further record control requests for two seconds
    private void startTimer() {
        // Any pending timer is cancelled first, so at most one two-second block is pending.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               cancelTimer();
                           }
                       }, 2000
        );
    }

    /**
     * Sends "1" through setRecording. Success and error both hide the wait overlay and start the
     * two-second block; a status-0 reply marks recording on again and posts event 259 with true.
     */
    private void startRecord() {
        if (cameraClient == null)
            cameraClient = new CameraApi();
        Log.i("FormatSDCardActivity", "startRecord: ");
        cameraClient.setRecording(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(String s) {
                onRecordResult(s);
            }

            @Override
            public void onError(Throwable e) {
                // Even on error the overlay is hidden and the block is started, so the screen is
                // freed and stopRecord waits two seconds before accepting another request.
                hideWait();
                startTimer();
            }

            @Override
            public void onComplete() {

            }

            public void onRecordResult(String s) {
                Log.i("FormatSDCardActivity", "onNext: " + s);
                hideWait();
                startTimer();
                if (s.contains("<Status>0</Status>")) {
                    app.setRecording(true);
                    EventBus.getInstance().post(259, true);
                }
            }
        }, "1");
    }

    private void stopRecord() {
        // A visible overlay means the stop, format and restart chain is still running, so the call
        // is ignored.
        if (waitLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // A non-null timer means the last restart ended less than two seconds ago, so the user
        // gets a toast instead of a new request.
        if (timer != null) {
            ToastUtil.show(getApplicationContext(), getString(R.string.not_control_most), 1000);
        } else {
            showWait();

            if (cameraClient == null)
                cameraClient = new CameraApi();

            Log.i("FormatSDCardActivity", "stopRecord: ");
            cameraClient.setRecording(new Observer<String>() {

                @Override
                public void onSubscribe(Disposable d) {
                    addSubscription(d);
                }

                @Override
                public void onNext(String s) {
                    // Any reply, whatever it contains, moves on to formatting. The app flag and
                    // event 259 with false are set right after the format request is issued, not
                    // after it finishes.
                    onStopResult(s);
                }

                @Override
                public void onError(Throwable e) {
                    // Only the overlay is hidden: no format is sent and no timer starts, so the
                    // user may retry at once.
                    hideWait();
                }

                @Override
                public void onComplete() {

                }

                public void onStopResult(String s) {
                    formatSdcard();

                    app.setRecording(false);
                    EventBus.getInstance().post(259, false);
                }
            }, "0");
        }
    }

    public void formatSdcard() {
        if (cameraClient == null)
            cameraClient = new CameraApi();
        // Both the reply path and the error path call startRecord, so recording is restarted
        // whether or not the format succeeded.
        cameraClient.sendCommand3010(new ResultObserver() {

            @Override
            public void handleSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void handleError(Throwable e) {
                ToastUtil.show(FormatSDCardActivity.this,
                        getString(R.string.network_error), 2000);

                startRecord();
            }

            @Override
            public void handleDone() {

            }

            @Override
            public void handleMessage(String msg) {
                Log.i("FormatSDCardActivity", "response: " + msg);
                // Success is judged by a substring match for status 0 in the reply; any other
                // reply counts as a failed format.
                if (msg.contains("<Status>0</Status>")) {
                    ToastUtil.show(FormatSDCardActivity.this,
                            getString(R.string.format_sd_sucess), 2000);
                } else {
                    ToastUtil.show(FormatSDCardActivity.this,
                            getString(R.string.format_sd_fail), 2000);
                }
                startRecord();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the chain runs, the back key is consumed and a toast is shown; other keys, and
            // the back key at other times, go to the superclass.
            if (waitLayout.getVisibility() == View.VISIBLE) {
                ToastUtil.show(context, getString(R.string.formating_sd), 2000);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initViews() {
        addSubscription(EventBus.getInstance().observeEvent(2751, Object.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                }));
        addSubscription(EventBus.getInstance().observeEvent(267, Object.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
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
            case R.id.format_tfcard_back:
                // The on-screen back button follows the same rule as the back key while the
                // overlay is visible.
                if (waitLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(context, getString(R.string.formating_sd), 2000);
                } else {
                    finish();
                }
                break;
            case R.id.format_tfcard_text:
                // Without a card, the dialog is not shown at all.
                if (!app.hasSdCard()) {
                    ToastUtil.show(getApplicationContext(),
                            getString(R.string.check_sdcard), 1000);
                    return;
                }
                confirmDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending block so its task does not run after the activity is gone.
        cancelTimer();
    }

    public void initFormatDialog(Context context) {
        // The dialog is built once from onCreate and reused for each tap. Confirming calls
        // stopRecord before dismissing; cancelling only dismisses.
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessage(getString(R.string.sdcard_is_not_format));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                stopRecord();
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
    }

}
