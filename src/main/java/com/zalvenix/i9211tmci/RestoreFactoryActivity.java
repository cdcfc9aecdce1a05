/*
 * Runs a factory reset of the camera from a confirm dialog, wrapped in a stop-record, reset and
 * restart-record chain. Confirming calls stopRecord, whose reply triggers resetSystem; resetSystem
 * calls startRecord on both its reply and its error, so recording is asked to resume whether or
 * not the reset worked. The wait panel shows from the stop request until startRecord gets an
 * answer, and while it is visible the back key, the back control and a second stop are all
 * refused. After startRecord answers, waitTimer blocks a new stop for 2000 ms.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.databinding.RestoreFactoryBinding;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.zalvenix.i9211tmci.widget.ConfirmDialog;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 恢复出厂设置界面
 */
public class RestoreFactoryActivity extends BaseActivity implements View.OnClickListener{
	private RestoreFactoryBinding binding;

	/**
	 * Its visibility acts as the busy flag checked by stopRecord, onKeyUp and onClick.
	 */
	private LinearLayout waitLayout;//等待
	private TextView waitText;
	private AnimationDrawable waitAnimation;
	private TextView restoreText;
	private LinearLayout backView;

	private CameraApi recordClient;

	/**
	 * Non-null from startTimer until the 2000 ms task clears it; while set, stopRecord shows a
	 * toast and sends nothing. It is written from the timer thread as well as the main thread.
	 */
	private volatile Timer waitTimer;

	private ConfirmDialog resetDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = "restore_factory_page";
		binding = DataBindingUtil.setContentView(this, R.layout.activity_restore_factory);
		initViews();
		bindListeners();
		initContent();
	}

	/**
	 * 获取控件、初始化
	 */
	protected void initViews() {
		backView = binding.backButton;
		restoreText = binding.messageText;
		waitLayout = (LinearLayout) findViewById(R.id.wait_reset_system);
		waitText = (TextView)findViewById(R.id.tx_wait_setting);
		// The text view's background must be an AnimationDrawable for this cast; showWaitPanel and
		// hideWaitPanel start and stop it.
		waitAnimation = (AnimationDrawable) waitText.getBackground();
		// Uniform auto-size is turned on for the message text only when the language is English.
		if ("en".equals(SystemUtil.getLanguage())) {
			TextViewCompat.setAutoSizeTextTypeWithDefaults(restoreText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		}

	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
		restoreText.setOnClickListener(this);
	}

	/**
	 * 添加内容
	 */
	private void initContent() {
		initResetDialog(this);
		waitText.setText(R.string.wait_reset_system);
	}

	/**
	 * 显示等待界面
	 */
	private void showWaitPanel() {
		waitLayout.setVisibility(View.VISIBLE);
		waitAnimation.start();
	}

	/**
	 * 隐藏等待界面
	 */
	private void hideWaitPanel() {
		waitAnimation.stop();
		waitLayout.setVisibility(View.GONE);
	}

	/**
	 * 停止计时器
	 */
	private void cancelTimer() {
		if(waitTimer != null){
			waitTimer.cancel();
		}
		waitTimer =null;
	}

	/**
	 * 开始计时器
	 */
	private void startTimer() {
		// Cancelling first keeps a single 2000 ms window; two replies in a row restart the window
		// from the second one.
		cancelTimer();
		waitTimer = new Timer();
		waitTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread and only clears waitTimer, which lets stopRecord
				// run again.
				cancelTimer();
			}
		},2000);
	}

	/**
	 * 启动录制
	 */
	private void startRecord() {
		if (recordClient == null) {
			recordClient = new CameraApi();
		}
		Log.i("RestoreFactoryActivity", "startRecord: ");
		// "1" asks the camera to record again; the reply's contents are only logged, not checked.
		recordClient.setRecording(new Observer() {
			@Override
			public void onSubscribe(Disposable d) {
				addSubscription(d);
			}

			@Override
			public void onNext(Object o) {
				handleResponse((String) o);
			}

			@Override
			public void onError(Throwable e) {
				// Even on failure the panel hides and the 2000 ms lockout starts, while app's
				// recording flag keeps its earlier value.
				hideWaitPanel();
				startTimer();
			}

			@Override
			public void onComplete() {

			}

			public void handleResponse(String response) {
				Log.i("RestoreFactoryActivity", "onNext: " + response);
				hideWaitPanel();
				app.setRecording(true);
				startTimer();
			}
		}, "1");
	}

	/**
	 * 停止录制
	 */
	private void stopRecord() {
		// Does nothing while the wait panel is showing, so a second confirm cannot send another
		// stop.
		if(waitLayout.getVisibility() != View.VISIBLE){
			//启动等待计时，计时结束后才能点开始录像，停止录像
			if(waitTimer != null){
				ToastUtil.show(getApplicationContext(), getString(R.string.not_control_most), 1000);
				return;
			}
			showWaitPanel();
			if (recordClient == null) {
				recordClient = new CameraApi();
			}
			Log.i("RestoreFactoryActivity", "stopRecord: ");
			// "0" stops recording; the reset is sent only after this reply, and a failed stop just
			// hides the panel with no reset or restart.
			recordClient.setRecording(new Observer() {
				@Override
				public void onSubscribe(Disposable d) {
					addSubscription(d);
				}

				@Override
				public void onNext(Object o) {
					handleResponse((String) o);
				}

				@Override
				public void onError(Throwable e) {
					hideWaitPanel();
				}

				@Override
				public void onComplete() {

				}

				// Chains to resetSystem first; app's flags are cleared and events 259 and 4307 are
				// posted with false without waiting for the reset result.
				public void handleResponse(String response) {
					resetSystem();
					app.setRecording(false);
					app.setParkingRecordOn(false);
					EventBus.getInstance().post(259, false);
					EventBus.getInstance().post(4307, false);

				}
			}, "0");
		}
	}

	/**
	 * 重置系统
	 */
	private void resetSystem() {
		if (null == recordClient) {
			recordClient = new CameraApi();
		}
		// Success is judged by the reply containing "<Status>0</Status>"; on either result, and on
		// a network error too, startRecord follows, and that is what ends the wait.
		recordClient.sendCommand3011(new Observer() {
			@Override
			public void onSubscribe(Disposable d) {
				addSubscription(d);
			}

			@Override
			public void onNext(Object o) {
				handleResponse((String) o);
			}

			@Override
			public void onError(Throwable e) {
				ToastUtil.show(RestoreFactoryActivity.this, getString(R.string.network_error), 2000);
				startRecord();
			}

			@Override
			public void onComplete() {

			}

			public void handleResponse(String response) {
				Log.i("RestoreFactoryActivity", "onNext: " + response);
				if (response.contains("<Status>0</Status>")) {
					ToastUtil.show(RestoreFactoryActivity.this, getString(R.string.reset_system_sucess), 2000);
				} else {
					ToastUtil.show(RestoreFactoryActivity.this, getString(R.string.reset_system_fail), 2000);
				}
				startRecord();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		// Returning true consumes the back key while busy, so the screen stays open until
		// recording has been asked to restart.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && waitLayout.getVisibility() == View.VISIBLE) {
			ToastUtil.show(context, getString(R.string.wait_reset_system), 2000);
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	protected void registerEvents() {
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
						// Event 267 closes this screen only when app.isCarMoved() is
						// true; 2751 closes it always.
						if (app.isCarMoved()) {
							finish();
						}
					}
				}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.restore_factory_back:
			// Same busy check as onKeyUp, for the on-screen back control.
			if (waitLayout.getVisibility() == View.VISIBLE) {
				ToastUtil.show(context, getString(R.string.wait_reset_system), 2000);
			} else {
				finish();
			}
			break;

			case R.id.restore_factory_text:
				resetDialog.show();
				break;
			default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending timer when the screen goes away.
		cancelTimer();
	}

	/**
	 * 恢复出厂设置弹窗
	 */
	public void initResetDialog(Context context){
		// Built once from initContent; confirming dismisses the dialog and starts the stop, reset
		// and restart chain.
		resetDialog = new ConfirmDialog(context);
		resetDialog.setMessage(getString(R.string.reset_is_not));
		resetDialog.setListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				resetDialog.dismiss();
				stopRecord();

			}

			@Override
			public void onCancel() {
				resetDialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Leaves the screen if app reports no connection when the screen comes back to the front.
		if (!app.isConnected()){
			finish();
		}

	}
}
