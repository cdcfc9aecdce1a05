/*
 * Screen that switches the camera's parking recording on or off. A change runs as a chain of
 * camera requests: recording is set to "0", the mode command is sent, and recording is set back to
 * "1" whether or not the mode was accepted. While the chain runs, a wait overlay blocks the
 * buttons and the back key. movieMode holds the confirmed mode (1 on, 2 off); the buttons are
 * drawn for the requested mode before the reply arrives and are redrawn from movieMode on failure.
 * When each chain ends, a two-second lock timer refuses further changes.
 */
package com.zalvenix.i9211tmci;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

public class MovieParkingActivity extends BaseActivity implements View.OnClickListener {
  /**
   * 1 means parking recording on and 2 means off; it is set only from app state in readMovieMode
   * or by a successful reply in sendMode.
   */
  private int movieMode;
  private LinearLayout btnBack;
  private ImageView btnOpen;
  private ImageView btnClose;
  private LinearLayout waitLayout;
  private TextView waitText;
  private AnimationDrawable waitAnimation;
  private CameraApi requester;
  /**
   * Non-null for two seconds after a request chain ends, while switchMode refuses changes;
   * volatile because the timer thread clears it.
   */
  private volatile Timer lockTimer;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_movie_parking);
    pageName = "movie_parking_page";
    Log.i("MovieParkingActivity", "onCreate: ");
    bindViews();
    setListeners();
    initMode();
  }

  private void bindViews() {
    btnBack = (LinearLayout) findViewById(R.id.btn_movie_parking_back);
    btnOpen = (ImageView) findViewById(R.id.btn_movie_parking_open);
    btnClose = (ImageView) findViewById(R.id.btn_movie_parking_close);
    waitLayout = (LinearLayout) findViewById(R.id.wait_setting);
    waitText = (TextView) findViewById(R.id.tx_wait_setting);
    // The wait text's background must be an AnimationDrawable, or this cast throws.
    waitAnimation = (AnimationDrawable) waitText.getBackground();
  }

  private void setListeners() {
    btnBack.setOnClickListener(this);
    btnOpen.setOnClickListener(this);
    btnClose.setOnClickListener(this);
  }

  private void initMode() {
    readMovieMode();
    waitText.setText(getString(R.string.wait_setting));
  }

  private void showWait() {
    waitLayout.setVisibility(View.VISIBLE);
    waitAnimation.start();
  }

  private void hideWait() {
    waitAnimation.stop();
    waitLayout.setVisibility(View.GONE);
  }

  /**
   * Called from the UI thread and from the timer thread when the timer fires.
   */
  private void cancelLockTimer() {
    if (lockTimer != null) {
      lockTimer.cancel();
    }
    lockTimer = null;
  }

  /**
   * Replaces any running timer; after 2000 ms the task clears the field, which lifts the lock in
   * switchMode.
   */
  private void startLockTimer() {
    cancelLockTimer();
    lockTimer = new Timer();
    lockTimer.schedule(new TimerTask() {
      @Override public void run() {
        cancelLockTimer();
      }
    }, 2000L);
  }

  private void readMovieMode() {
    if (app.isParkingRecordOn()) {
      movieMode = 1;
    } else {
      movieMode = 2;
    }
    updateButtons(movieMode);
  }

  /**
   * Sends recording "1", and on a reply or an error hides the overlay and starts the lock, which
   * ends every mode chain.
   */
  private void startRecord() {
    if (requester == null) {
      requester = new CameraApi();
    }
    Log.i("MovieParkingActivity", "startRecord: ");
    requester.setRecording(new Observer() {
      @Override public void onNext(Object obj) {
        String result = (String) obj;
        Log.i("MovieParkingActivity", "onNext: " + result);
        hideWait();
        startLockTimer();
      }

      @Override public void onSubscribe(Disposable d) {
        addSubscription(d);
      }

      @Override public void onError(Throwable e) {
        hideWait();
        startLockTimer();
      }

      @Override public void onComplete() {
      }
    }, "1");
  }

  /**
   * Refused when there is no SD card, when mode equals the confirmed mode, while the overlay is
   * up, or during the lock (with a toast). Example: with movieMode 2, tapping open draws the
   * buttons for mode 1 and sends recording "0"; the reply then calls sendMode(1).
   */
  private void switchMode(final int mode) {
    if (!app.hasSdCard()) {
      ToastUtil.show(getApplicationContext(), getString(R.string.check_sdcard), 1000);
    } else if (movieMode != mode && waitLayout.getVisibility() != View.VISIBLE) {
      if (lockTimer != null) {
        ToastUtil.show(getApplicationContext(), getString(R.string.not_control_most), 1000);
        return;
      }
      // This runs only when the change passes every check above.
      app.setSaveMenuPending(true);
      showWait();
      updateButtons(mode);
      if (requester == null) {
        requester = new CameraApi();
      }
      Log.i("MovieParkingActivity", "stopRecord: ");
      // setRecording is sent "0" before the mode request and "1" afterward in
      // startRecord; the logs label these stopRecord and startRecord.
      requester.setRecording(new Observer() {
        @Override public void onNext(Object obj) {
          sendMode(mode);
        }
        @Override public void onSubscribe(Disposable d) {
          addSubscription(d);
        }

        // If stopping fails, the mode is never sent: the buttons revert, recording is restarted,
        // and the app is marked not recording. Event 259 is then posted, which MainActivity
        // handles by refreshing the recording icon.
        @Override public void onError(Throwable e) {
          ToastUtil.show(context, getString(R.string.network_error), 2000);
          updateButtons(movieMode);
          startRecord();
          app.setRecording(false);
          EventBus.getInstance().post(259, false);
        }

        @Override public void onComplete() {
        }
      }, "0");
    }
  }

  /**
   * Maps mode 2 to "0" and mode 1 to "1"; any other value sends no command.
   */
  private void sendMode(final int mode) {
    if (requester == null) {
      requester = new CameraApi();
    }
    String modeValue = null;
    if (mode == 2) {
      modeValue = "0";
    } else if (mode == 1) {
      modeValue = "1";
    }
    if (modeValue != null) {
      Log.i("MovieParkingActivity", "setMovieParking: " + modeValue);
      requester.sendCommand8050(new Observer() {
        @Override public void onNext(Object obj) {
          String result = (String) obj;

          // Success is recognized by the reply text containing <Status>0</Status>; only then are
          // movieMode and the app's parking flag updated.
          if (result.contains("<Status>0</Status>")) {
            movieMode = mode;
            if(movieMode == 1) {
              app.setParkingRecordOn(true);
            }else if (movieMode == 2){
              app.setParkingRecordOn(false);
            }
            ToastUtil.show(MovieParkingActivity.this, getString(R.string.set_sucess), 2000);
          } else {
            ToastUtil.show(MovieParkingActivity.this, getString(R.string.set_fail), 2000);
            updateButtons(movieMode);
          }
          // Recording is restarted whether or not the mode was accepted.
          startRecord();
        }

        @Override public void onSubscribe(Disposable d) {
          addSubscription(d);
        }

        @Override public void onError(Throwable e) {
          ToastUtil.show(MovieParkingActivity.this, getString(R.string.network_error), 2000);
          updateButtons(movieMode);
          startRecord();
        }

        @Override public void onComplete() {
        }
      }, modeValue);
    }
  }

  /**
   * Any value other than 1 or 2 leaves both backgrounds unchanged.
   */
  public void updateButtons(int mode) {
    switch (mode) {
      case 1:
        btnOpen.setBackgroundResource(R.drawable.xuanzhang_d);
        btnClose.setBackgroundResource(R.drawable.xuanzhang_u);
        break;
      case 2:
        btnOpen.setBackgroundResource(R.drawable.xuanzhang_u);
        btnClose.setBackgroundResource(R.drawable.xuanzhang_d);
        break;
    }
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // While a request chain runs, back is consumed with a toast instead of leaving the screen.
    if (keyCode == KeyEvent.KEYCODE_BACK && waitLayout.getVisibility() == View.VISIBLE) {
      ToastUtil.show(context, getString(R.string.wait_setting), 2000);
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override protected void initViews() {
    // Event 2751 always closes this screen; event 267 closes it only when isCarMoved reports true.
    addSubscription(EventBus.getInstance()
        .observeEvent(2751, Object.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Object>() {

          @Override public void accept(Object arg) throws Exception {
            finish();
          }
        }));

    addSubscription(EventBus.getInstance()
        .observeEvent(267, Object.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Object>() {
          @Override public void accept(Object arg) throws Exception {
            if (app.isCarMoved()) {
              finish();
            }
          }
        }));
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {

      case R.id.btn_movie_parking_open:
        switchMode(1);
        break;
      case R.id.btn_movie_parking_close:
        switchMode(2);
        break;
      case R.id.btn_movie_parking_back:
        if (waitLayout.getVisibility() == View.VISIBLE) {
          ToastUtil.show(context, getString(R.string.wait_setting), 2000);
        } else {
          finish();
        }
        break;
      default:
        break;
    }
  }

  protected void onDestroy() {
    super.onDestroy();
    // Cancels the lock timer so that its thread does not outlive the activity.
    cancelLockTimer();
  }
}
