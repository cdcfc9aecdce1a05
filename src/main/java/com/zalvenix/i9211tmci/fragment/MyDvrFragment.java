/*
 * Shows the dash camera's live stream and its status icons, and turns the buttons below it into
 * requests to the camera. onCreateView binds the views, asks the camera for its status and reads
 * the recording and event states. onResume either asks for movie mode first or schedules the
 * stream to start after a delay. Every timer posts a message to DvrHandler, which starts the
 * stream or updates the clock on the handler's thread. The same handler gets the viewer's stop,
 * start and buffering events, and a stop while the page is visible restarts the stream after 3000
 * ms. Camera state lives in app flags (recording, mic, picture-in-picture style, ready) that are
 * shared with the rest of the program, and each request method reads and updates them.
 */
package com.zalvenix.i9211tmci.fragment;

import io.reactivex.Observer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvenix.i9211tmci.DvrPhotosActivity;
import com.zalvenix.i9211tmci.SettingListActivity;
import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.event.ResultObserver;
import com.zalvenix.i9211tmci.util.ConnectionManager;
import com.zalvenix.i9211tmci.util.FormatUtils;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.zalvenix.i9211tmci.widget.TipsDialog;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.zalvenix.i9211tmci.widget.VideoViewer;
import com.zalvenix.i9211tmci.xml.XmlLiveYInfo;
import com.zalvenix.i9211tmci.xml.XmlRecordingTime;
import com.zalvenix.i9211tmci.xml.XmlReturnValue;
import com.wificam.i9211tmci.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for its own buttons. Every camera request goes through one apiClient
 * that each request method creates on first use, and each subscription is passed to addDisposable.
 */
public class MyDvrFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static so that the static DvrHandler can log with the same tag.
     */
    private static final String tag = "MyDvrFragment";
    private LinearLayout btnSetting, btnDisconnect;
    /**
     * Handler message what
     */
    private static final int HANDLER_MSG_DELAY_LIVE = 0x0AB00001;    //延迟打开
    private static final int HANDLER_MSG_SET_TIME = 0x0AB00002;      //设置当前时间

    /**
     * video live
     */
    private ProgressBar loadingBar;    //加载中....
    /**
     * bindViews gives the viewer this fragment's handler, so its playback events arrive in
     * DvrHandler.
     */
    private VideoViewer liveViewer;            //实时图像
    /**
     * Keeps enterLive from starting a second play. It becomes true in enterLive and on viewer
     * event 1002, and false in stopLive and on event 1001.
     */
    private boolean playing;                    //正在播放
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * fragment. Timer threads post to it instead of touching views themselves.
     */
    private Handler handler = new DvrHandler(this);

    //闪烁动画
    private Animation flickerAnimation;
    //等待拍照动画
    private AnimationDrawable waitAnimation;

    // UI 视图组件
    private LinearLayout titleLayout;
    private LinearLayout bottomLayout;
    private LinearLayout fullScreenLayout;
    private ImageView recordIcon;
    private ImageView soundIcon;
    private ImageView eventRecordIcon;
    private ImageView behindIcon;
    private ImageView parkIcon;
    private TextView cameraText;
    private TextView dateText;
    private TextView timeText;
    private TextView recordText;
    private TextView photoGraphText;
    private LinearLayout btnEventRecord;
    private LinearLayout btnLiveChange;
    private TextView dvrPhotosText;
    private LinearLayout waitPhotoLayout;
    private TextView waitText;


    /**
     * Set true in onCreateView and onResume and false in onPause. Only the viewer-stop restart in
     * DvrHandler reads it; onHiddenChanged leaves it unchanged.
     */
    private boolean pageVisible;
    //直播播放延迟
    private Timer delayLiveTimer;
    /**
     * Read by scheduleDelayLive, so each caller sets it just before scheduling: 1000 ms after
     * resume, unhide or movie mode, and 3000 ms after a URL switch or a viewer stop.
     */
    private int delayMillis;
    /**
     * Shared by both the onNext and onError paths of getCameraStatus, so non-"1"/"0" replies and
     * failures together allow at most five requests per view.
     */
    private int cameraStatusRetries;
    // 声音控制
    private SoundPool soundPool;
    private int photoSoundId;
    //繁忙控制
    private boolean soundBusy;
    private boolean photoBusy;

    private Timer clockTimer;
    private Timer recordingTimeTimer;
    /**
     * Doubles as the picture-in-picture lock: while it is non-null, a switch was sent less than
     * 2000 ms ago and switchPipStyle refuses another.
     */
    private Timer cooldownTimer;
    /**
     * Stops getRecordingTime from sending a new request while one is still waiting for a reply.
     */
    private boolean gettingRecordingTime;

    private CameraApi apiClient;

    private TipsDialog dialog;

    /**
     * 提示语
     */
    private final String recordingWarning = "紧急录像中，请勿操作";
    /**
     * Text of the confirmation dialog that createPlaybackDialog builds for opening playback.
     */
    private final String viewingWarning = "查看回放录像会停止录像";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(tag, "onCreateView: ");
        View rootView = inflater.inflate(R.layout.fragment_my_dvr, container, false);
        bindViews(rootView);
        setClickListeners();
        initSoundPool();
        initLiveView();
        initFlickerAnimation();
        refreshAllStatus();
        createPlaybackDialog(context);
        pageVisible = true;
        // The only place the retry counter is reset, so each new view gets a fresh set of five
        // camera status attempts.
        cameraStatusRetries = 0;
        return rootView;
    }

    /**
     * 绑定所有控件
     */
    private void bindViews(View rootView) {

        btnSetting = rootView.findViewById(R.id.btn_setting);
        btnDisconnect = rootView.findViewById(R.id.btn_disconnect);
        photoGraphText = rootView.findViewById(R.id.photo_graph);
        recordText = rootView.findViewById(R.id.record_Tex);
        dvrPhotosText = rootView.findViewById(R.id.tv_dvr_photos);
        btnEventRecord = rootView.findViewById(R.id.btn_event_record);
        btnLiveChange = rootView.findViewById(R.id.btn_live_change);
        recordIcon = (ImageView) rootView.findViewById(R.id.iv_lu);

        soundIcon = (ImageView) rootView.findViewById(R.id.iv_luyin);
        eventRecordIcon = (ImageView) rootView.findViewById(R.id.iv_jinjiluxiang);
        behindIcon = (ImageView) rootView.findViewById(R.id.iv_behind);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.my_dvr_title);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.my_dvr_xiabanbufeng);
        fullScreenLayout = (LinearLayout) rootView.findViewById(R.id.layout_full_screen_btn);
        liveViewer = (VideoViewer) rootView.findViewById(R.id.vlive);
        liveViewer.setHandler(handler);

        loadingBar = (ProgressBar) rootView.findViewById(R.id.wait_live_play_anim);
        waitPhotoLayout = (LinearLayout) rootView.findViewById(R.id.wait_photo);
        waitText = (TextView) rootView.findViewById(R.id.tv_wait);
        // Casts the label's background, so the layout must give tv_wait an animation-list
        // drawable, or this line throws ClassCastException.
        waitAnimation = (AnimationDrawable) waitText.getBackground();
        dateText = (TextView) rootView.findViewById(R.id.tv_sys_data);
        timeText = (TextView) rootView.findViewById(R.id.tv_sys_time);
        parkIcon = (ImageView) rootView.findViewById(R.id.iv_tingcejiance);
        cameraText = rootView.findViewById(R.id.tv_camera);

        // For English only, the disconnect label gets uniform auto-sized text so the longer word
        // fits the button.
        if ("en".equals(SystemUtil.getLanguage())) {
            TextView tv_disconnect = rootView.findViewById(R.id.tv_disconnect);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_disconnect, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    /**
     * 设置控件监听事件
     */
    private void setClickListeners() {
        btnSetting.setOnClickListener(this);
        btnDisconnect.setOnClickListener(this);
        photoGraphText.setOnClickListener(this);
        recordText.setOnClickListener(this);
        dvrPhotosText.setOnClickListener(this);
        btnEventRecord.setOnClickListener(this);
        btnLiveChange.setOnClickListener(this);

    }

    /**
     * 初始化录像标签闪烁动画
     */
    public void initFlickerAnimation() {
        // When each flicker cycle ends, the listener starts it again while app.isRecording() is
        // true and hides the icon once it is false. The icon therefore blinks until a reply clears
        // the recording flag.
        flickerAnimation = AnimationUtils.loadAnimation(context, R.anim.flicker);
        flickerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (app.isRecording()) {
                    System.gc();
                    recordIcon.startAnimation(animation);
                } else {
                    recordIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Only sets the URL and checks camera status; playback waits for the delayed start that
     * onResume schedules.
     */
    private void initLiveView() {
        liveViewer.setVisibility(View.VISIBLE);
        playing = false;
        app.setStreamUrl(com.net.http.RetrofitManager.getInstance().getLiveUrl());
        getCameraStatus();
    }

    private void refreshAllStatus() {
        // The recording time query runs once, 3000 ms from now, and the event record query runs at
        // once. Their replies update the icons drawn by the calls below.
        scheduleRecordingTime();
        getEventRecordStatus();
        updateRecordingIcon();
        updateSoundIcon();
        updateEventRecordIcon();
        refreshParkUI();
        updateCameraName();
    }

    /**
     * 初始化声音
     */
    private void initSoundPool() {
        // Builds the pool only once per fragment instance: up to 10 streams on the system stream,
        // with the photo sound loaded for takePhoto.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);
            photoSoundId = soundPool.load(context,R.raw.photo,1);
        }

    }

    private void startLive() {
        Log.e(tag, "startLive: live_url = " + app.getStreamUrl());
        app.writeLog("startLive: live_url = " + app.getStreamUrl());
        liveViewer.setVisibility(View.VISIBLE);
        liveViewer.play(app.getStreamUrl(), true, 300);
    }

    /**
     * 刷新录像标签
     */
    public void updateRecordingIcon() {
        if (app != null) {
            if (app.isRecording()) {
                recordIcon.setVisibility(View.VISIBLE);
                recordIcon.startAnimation(flickerAnimation);
            } else {
                recordIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新录音图标
     */
    public void updateSoundIcon() {
        // Mic on shows the _d icon and the luyin_icon2 button background; mic off shows the _u
        // icon and luyin_icon.
        if (app != null) {
            if (app.isMicOn()) {
                soundIcon.setBackgroundResource(R.drawable.xiaoluying_d);
                recordText.setBackgroundResource(R.drawable.luyin_icon2);

            } else {
                soundIcon.setBackgroundResource(R.drawable.xiaoluying_u);
                recordText.setBackgroundResource(R.drawable.luyin_icon);
            }
        }
    }

    /**
     * 显示或隐藏事件录像标签
     */
    public void updateEventRecordIcon() {
        if (app != null) {
            if (app.isEventRecording()) {
                eventRecordIcon.setVisibility(View.VISIBLE);
            } else {
                eventRecordIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新前后镜头提示文字
     */
    public void updateCameraName() {
        // Picture-in-picture style "6" shows the rear camera label. Any other value, null
        // included, shows the front camera label.
        if (app != null) {
            if ("6".equals(app.getPipStyle())) {
                cameraText.setText(R.string.rr_camera);
            } else {
                cameraText.setText(R.string.fr_camera);
            }
        }
    }

    /**
     * 刷新停车提示标签
     */
    public void refreshParkUI() {
        // The park icon's selected state follows the parking-record flag, so the drawable's
        // selector picks the image.
        Log.e(tag, "reflashParkUI: " + app.isParkingRecordOn());
        parkIcon.setSelected(app.isParkingRecordOn());
    }

    /**
     * 显示或者隐藏后置标签
     */
    public void updateBehindIcon() {
        if (app != null) {
            // The behind icon is shown while the camera is not ready and hidden once
            // getCameraStatus gets "1".
            if (app.isReady()){
                behindIcon.setVisibility(View.GONE);
            } else {
                behindIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void switchLiveUrl() {
        Log.i(tag, "changeLiveUrl: ");
        if (app.isReady()) {
            app.setStreamUrl(com.net.http.RetrofitManager.getInstance().getLiveUrl());
        } else {
            app.setStreamUrl("rtsp://" + com.net.http.RetrofitManager.getInstance().getHost());
        }
        if (isOnDvrPage()) {
            stopLive();
            delayMillis = 3000;
            scheduleDelayLive();
        }
    }

    /**
     * 取消切换实时视频的定时器
     */
    private void cancelDelayLive() {
        // A cancelled Timer can never schedule again, so the field is cleared here and the next
        // schedule builds a new one.
        if (delayLiveTimer != null) {
            delayLiveTimer.cancel();
        }
        delayLiveTimer = null;
    }

    /**
     * 启动切换实时视频的定时器
     */
    private void scheduleDelayLive() {
        // Shows the spinner and replaces any pending start, so only the latest request runs. The
        // task only posts HANDLER_MSG_DELAY_LIVE because it runs on the timer's own thread.
        loadingBar.setVisibility(View.VISIBLE);
        cancelDelayLive();
        delayLiveTimer = new Timer();
        delayLiveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(HANDLER_MSG_DELAY_LIVE);
            }
        }, delayMillis);
    }

    /**
     * 取消按钮冷却时间定时器
     */
    private void cancelCooldown() {
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
        }
        cooldownTimer = null;
    }

    /**
     * 启动按钮冷却时间定时器
     */
    private void startCooldown() {
        // A one-shot 2000 ms timer whose task sets the field back to null, which lets
        // switchPipStyle accept the next tap.
        cancelCooldown();
        cooldownTimer = new Timer();
        cooldownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cooldownTimer = null;
            }
        }, 2000);
    }

    /**
     * 取消更新系统时钟的定时器
     */
    private void cancelClock() {
        if (clockTimer != null) {
            clockTimer.cancel();
        }
        clockTimer = null;
    }

    /**
     * 启动更新系统时钟的定时器
     */
    private void startClock() {
        // A zero delay and a 1000 ms period, so the date and time appear at once and then refresh
        // every second on the handler's thread.
        cancelClock();
        clockTimer = new Timer();
        clockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(HANDLER_MSG_SET_TIME);
            }
        }, 0, 1000);
    }

    private void cancelRecordingTimer() {
        if (recordingTimeTimer != null) {
            recordingTimeTimer.cancel();
        }
        recordingTimeTimer = null;
    }

    /**
     * Fires once, 3000 ms from now. getRecordingTime is called on the timer thread, not the
     * handler's.
     */
    private void scheduleRecordingTime() {
        cancelRecordingTimer();
        recordingTimeTimer = new Timer();
        recordingTimeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getRecordingTime();
            }
        }, 3000);
    }

    /**
     * 尝试直播
     */
    private void enterLive() {
        // Starts playback only when the DVR page is current, a URL is set and nothing is playing.
        // Otherwise it hides the spinner shown by scheduleDelayLive, so it doesn't spin when
        // nothing will start.
        app.writeLog("enterLive: " + app.getStreamUrl() + " isPlaying = " + playing);
        Log.e(tag, "enterLive: " + app.getStreamUrl() + " isPlaying = " + playing);
        if (isOnDvrPage() && app.getStreamUrl() != null && !playing) {
            playing = true;
            startLive();
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * On a reply, the app's playing flag is cleared, recording is requested, and the live start is
     * scheduled after 1000 ms. An error schedules the same live start.
     */
    private void enterMovieMode() {
        if (apiClient == null) {
            apiClient = new CameraApi();
        }
        Log.i(tag, "enterMovieMode: ");
        apiClient.setMovieMode(new ResultObserver() {
            @Override
            public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                addDisposable(d);
            }

            @Override
            public void handleMessage(String response) {
                Log.i(tag, "response: " + response);
                app.setPlaying(false);
                startRecord();
                delayMillis = 1000;
                scheduleDelayLive();
            }

            @Override
            public void handleError(Throwable e) {
                Log.i(tag, "error: " + e);
                // The flag stays set, so the next onResume asks for movie mode again.
                delayMillis = 1000;
                scheduleDelayLive();
            }

            @Override
            public void handleDone() {

            }
        });
    }

    /**
     * A reply of "1" marks the camera ready and fetches the live height. "0" marks it not ready
     * and shows a toast. Every reply then refreshes the behind icon. Example: five failures in a
     * row send requests 1 to 5, and the fifth failure raises the counter to 5, which stops the
     * calls.
     */
    private void getCameraStatus() {
        if (apiClient == null) {
            apiClient = new CameraApi();
        }
        Log.i(tag, "getCameraStatus: ");
        apiClient.fetchReturnValue8074(new Observer<XmlReturnValue>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlReturnValue xmlReturnValue) {
                String value = xmlReturnValue.getVal();
                Log.i(tag, "getCameraStatus: value = " + value);
                app.writeLog("getCameraStatus: value = " + value);
                // A switch on a null String throws NullPointerException, so a missing value
                // becomes "" and takes the retry branch.
                if (value == null) value = "";
                switch (value) {
                    case "1":
                        app.setReady(true);
                        getLiveYInfo();
                        break;
                    case "0":
                        app.setReady(false);
                        ToastUtil.show(context, getString(R.string.check_front_camera), 2000);
                        break;
                    // Any reply other than "1" or "0" asks again at once, counted against
                    // cameraStatusRetries like the errors.
                    default:
                        if (++cameraStatusRetries < 5) getCameraStatus();
                        break;
                }
                updateBehindIcon();
            }

            @Override
            public void onError(Throwable e) {
                // The counter is reset to 0 only in onCreateView, so after the fifth failed call
                // during one view's lifetime no more requests are made.
                cameraStatusRetries++;
                if (cameraStatusRetries < 5) {
                    getCameraStatus();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getLiveYInfo() {
        if (apiClient == null) {
            apiClient = new CameraApi();
        }
        apiClient.fetchLiveYInfo(new Observer<XmlLiveYInfo>() {


            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlLiveYInfo xmlLiveYInfo) {
                Log.i(tag, "onNext: getLiveYInfo = " + xmlLiveYInfo);
                // Stores the live stream height as an int in app. The height string must be
                // numeric for parseInt to succeed.
                app.setVideoHeight(Integer.parseInt(xmlLiveYInfo.getHeight()));
            }

            @Override
            public void onError(Throwable e) {
                Log.i(tag, "onError: ");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Only a value of 1 turns the event recording flag on. Any other number leaves the flag as it
     * was, and a null or non-numeric value throws inside the try and is logged.
     */
    private void getEventRecordStatus() {
        if (apiClient == null) {
            apiClient = new CameraApi();
        }
        Log.i(tag, "getEventRecordStatus: ");
        apiClient.fetchReturnValue8073(new Observer<XmlReturnValue>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlReturnValue xmlReturnValue) {
                String value = xmlReturnValue.getVal();
                Log.i(tag, "onNext: getEventRecordStatus = " + xmlReturnValue);
                try {
                    int recStatus = Integer.parseInt(value);
                    switch (recStatus) {
                        case 1:
                            app.setEventRecording(true);
                            updateEventRecordIcon();
                            break;
                    }
                } catch (Exception e) {
                    Log.e(tag, "getEventRecordStatus Exception: " + e);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Does nothing when app already reports recording. Otherwise it sends "1" and sets the flag
     * only when the reply text contains Status 0.
     */
    private void startRecord() {
        if (!app.isRecording()) {
            if (apiClient == null) {
                apiClient = new CameraApi();
            }
            Log.i(tag, "startRecord: ");
            apiClient.setRecording(new Observer<String>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(String s) {
                    Log.i(tag, "onNext: " + s);
                    if (s.contains("<Status>0</Status>")) {
                        app.setRecording(true);
                        updateRecordingIcon();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            }, "1");
        }
    }

    /**
     * A time of "0" means not recording; any other value, such as "125", sets recording true and
     * starts the icon flicker. The guard flag is cleared only in onNext and onError.
     */
    private void getRecordingTime() {
        if (!gettingRecordingTime) {
            gettingRecordingTime = true;
            if (apiClient == null) {
                apiClient = new CameraApi();
            }
            Log.i(tag, "getRecordingTime: ");
            apiClient.fetchRecordingTime(new Observer<XmlRecordingTime>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(XmlRecordingTime xmlRecordingTime) {
                    Log.e(tag, "xmlRecordingTime: " + xmlRecordingTime);
                    // The guard flag is cleared after every reply, and in onError.
                    gettingRecordingTime = false;
                    if (!xmlRecordingTime.getTime().equals("0")) {
                        app.setRecording(true);
                    } else {
                        app.setRecording(false);
                    }
                    updateRecordingIcon();
                }

                @Override
                public void onError(Throwable e) {
                    app.writeLog("onError: getRecordingTime");
                    Log.i(tag, "error: " + e);
                    gettingRecordingTime = false;
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The clock restarts on every resume, because onPause cancels it.
        startClock();
        pageVisible = true;
        // The spinner shows until enterLive hides it or the viewer reports 100 percent buffered.
        loadingBar.setVisibility(View.VISIBLE);
        Log.i(tag, "onResume: ");
        // When movie mode is still needed, the live start is scheduled only after enterMovieMode
        // gets a reply or fails. Otherwise it is scheduled here after 1000 ms.
        if (app.isPlaying()) {
            Log.e(tag, "onResume: 1");
            enterMovieMode();
        } else {
            Log.e(tag, "onResume: 2");
            delayMillis = 1000;
            scheduleDelayLive();
        }
    }

    /**
     * Hiding cancels the pending start, the stream and the clock. Showing again starts the stream
     * after 1000 ms and restarts the clock, but pageVisible is not changed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(tag, "onHiddenChanged: " + hidden);
        if (hidden) {
            cancelDelayLive();
            stopLive();
            cancelClock();
        } else {
            delayMillis = 1000;
            scheduleDelayLive();
            startClock();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(tag, "onPause: ");
        pageVisible = false;
        // The pending start is cancelled before the stream stops, so its task can't post a new
        // start after this pause.
        cancelDelayLive();
        cancelClock();
        stopLive();
    }


    /**
     * Clears playing before release so the next enterLive may start again, whether or not release
     * throws.
     */
    private void stopLive() {
        if (liveViewer != null) {
            try {
                playing = false;
                liveViewer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        liveViewer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Unloads the photo sound and drops the pool; a later initSoundPool would then build and
        // load it again.
        if (soundPool != null) {
            soundPool.unload(photoSoundId);
            soundPool = null;
        }
        super.onDestroy();
    }

    /**
     * 拍照功能
     */
    private void takePhoto() {
        // Needs an SD card and no photo already pending. The shutter sound plays as soon as the
        // request is sent, and any of onNext, onError or onComplete clears the busy flag and hides
        // the wait animation.
        if (!app.hasSdCard()) {
            ToastUtil.show(getActivity(), getString(R.string.check_sdcard), 1000);
        } else {
            if (photoBusy) {
                ToastUtil.show(getActivity(), getString(R.string.taking_photo), 1000);
            } else {
                photoBusy = true;
                showWaitAnimation();
                soundPool.play(photoSoundId, 1, 1, 0, 0, 1);
                if (apiClient == null) {
                    apiClient = new CameraApi();
                }
                apiClient.takePhoto(new Observer<String>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String xmlReturnString) {
                        Log.i(tag, "onNext: " + xmlReturnString);
                        if (xmlReturnString.contains("<Status>0</Status>")) {
                            ToastUtil.show(getActivity(), getString(R.string.taking_photo_sucess), 1000);
                        } else {
                            ToastUtil.show(getActivity(), getString(R.string.taking_photo_fail), 1000);
                        }
                        photoBusy = false;
                        hideWaitAnimation();
                    }

                    @Override
                    public void onError(Throwable e) {
                        photoBusy = false;
                        ToastUtil.show(getActivity(), getString(R.string.taking_photo_error), 1000);
                        hideWaitAnimation();
                    }

                    @Override
                    public void onComplete() {
                        photoBusy = false;
                        hideWaitAnimation();
                    }
                });
            }
        }
    }

    /**
     * 语音控制
     */
    private void toggleSound() {
        if (soundBusy) {
            ToastUtil.show(getActivity(), getString(R.string.not_control_most), 1000);
        } else {
            soundBusy = true;
            // Sends the opposite of the current mic state: mic on sends "0", mic off sends "1".
            // The local flag flips only when the reply contains Status 0, and any reply or error
            // frees soundBusy.
            String soundValue = app.isMicOn() ? "0" : "1";
            if (apiClient == null) {
                apiClient = new CameraApi();
            }
            Log.i(tag, "soundOnOff: " + soundValue);
            apiClient.sendCommand2007(new ResultObserver() {

                @Override
                public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void handleMessage(String response) {
                    Log.i(tag, "response: " + response);
                    if (response.contains("<Status>0</Status>")) {
                        app.setMicOn(!app.isMicOn());
                        if (app.isMicOn()) {
                            ToastUtil.show(getActivity(), getString(R.string.open_mic_phone), 2000);
                        } else {
                            ToastUtil.show(getActivity(), getString(R.string.close_mic_phone), 2000);
                        }
                        updateSoundIcon();
                    } else {
                        ToastUtil.show(getActivity(), getString(R.string.network_error), 2000);
                    }
                    soundBusy = false;
                }


                @Override
                public void handleError(Throwable e) {
                    Log.i(tag, "error: ");
                    ToastUtil.show(getActivity(), getString(R.string.contorl_error), 2000);
                    soundBusy = false;
                }

                @Override
                public void handleDone() {

                }
            }, soundValue);
        }
    }

    /**
     * 画中画切换
     */
    private void switchPipStyle() {
        // The cooldown starts before the request is sent, so even a failed switch blocks the
        // button for 2000 ms.
        if (cooldownTimer != null) {
            ToastUtil.show(getActivity(), getString(R.string.not_control_most), 1000);
        } else {
            startCooldown();
            if (apiClient == null) {
                apiClient = new CameraApi();
            }
            String pipStyle = app.getPipStyle();
            // Styles "6" and "7" swap with each other. A null style counts as "7" and so becomes
            // "6", and any other style is sent as null.
            if (pipStyle == null) pipStyle = "7";
            switch (pipStyle) {
                case "6":
                    pipStyle = "7";
                    break;
                case "7":
                    pipStyle = "6";
                    break;
                default:
                    pipStyle = null;
                    break;
            }
            Log.i(tag, "setPIPStyle: " + pipStyle);
            // The lambda needs an effectively final copy, because pipStyle is reassigned in the
            // switch above.
            String newPipStyle = pipStyle;
            apiClient.sendCommand3028(new Observer<String>() {

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(String xmlReturnString) {
                    Log.e(tag, "onNext: " + xmlReturnString);
                    if (xmlReturnString.contains("<Status>0</Status>")) {
                        app.setPipStyle(newPipStyle);
                        updateCameraName();
                    } else {
                        ToastUtil.show(context, getString(R.string.cut_error), 2000);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.i(tag, "onError: " + e);
                }

                @Override
                public void onComplete() {
                }
            }, pipStyle);
        }
    }

    /**
     * 事件录像
     */
    private void enterEventRecord() {
        // Needs an SD card but has no busy guard, so each tap sends a new request.
        if (!app.hasSdCard()) {
            ToastUtil.show(getActivity(), getString(R.string.check_sdcard), 1000);
        } else {
            if (apiClient == null) {
                apiClient = new CameraApi();
            }
            Log.e(tag, "enterEventRecord: ");
            apiClient.sendCommand8072(new Observer<String>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(String xmlReturnString) {
                    Log.e(tag, "onNext: " + xmlReturnString);
                    // Only a reply with Status 0 marks event recording as on.
                    if (xmlReturnString.contains("<Status>0</Status>")) {
                        app.setEventRecording(true);
                        updateEventRecordIcon();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(tag, "onError: " + e);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * 启动等待动画
     */
    private void showWaitAnimation() {
        // Both views are checked for null because they come from the layout lookup in bindViews.
        if (waitPhotoLayout != null) {
            waitPhotoLayout.setVisibility(View.VISIBLE);
        }
        if (waitAnimation != null) {
            waitAnimation.start();
        }
    }

    /**
     * 关闭等待动画
     */
    private void hideWaitAnimation() {
        if (waitAnimation != null) {
            waitAnimation.stop();
        }
        if (waitPhotoLayout != null) {
            waitPhotoLayout.setVisibility(View.GONE);
        }
    }

    private void createPlaybackDialog(Context context) {
        // Built once in onCreateView. Confirming opens DvrPhotosActivity with the context passed
        // in, which hides the field of the same name; both buttons close the dialog.
        dialog = new TipsDialog(context, viewingWarning, getString(R.string.ok), getString(R.string.cancel));
        dialog.setListener(new TipsDialog.TipsDialogListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(context, DvrPhotosActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    public void setControlsVisible(boolean isPortrait){
        // Portrait shows the title and bottom bars and hides the full-screen button; landscape
        // does the opposite.
        if (isPortrait){
            bottomLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            fullScreenLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            fullScreenLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断当前是否在行车记录仪页面
     * @return 返回结果
     */
    private boolean isOnDvrPage(){
        // True only when app's status text is "main_page" and its current page is "my_dvr_page".
        // equals is called on the literals, so a null value gives false.
        return "main_page".equals(app.getStatusText())&& "my_dvr_page".equals(app.getCurrentPage());
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while context is null. The CLEAR_TOP flag goes on the intent, but only
        // the settings branch starts it.
        if (context != null) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            switch (v.getId()) {
                case R.id.btn_setting://设置
                    intent.setClass(context, SettingListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_dvr_photos:
                    if (!app.hasSdCard()) {
                        ToastUtil.show(getActivity(), getString(R.string.check_sdcard), 1000);
                    } else {
                        dialog.show();
                    }
                    break;
                case R.id.photo_graph://拍照
                    takePhoto();
                    break;
                case R.id.record_Tex://录音
                    toggleSound();
                    break;
                case R.id.btn_event_record:
                    enterEventRecord();
                    break;
                case R.id.btn_live_change:
                    // Switching the picture-in-picture style needs a ready camera, which
                    // getCameraStatus sets after a reply of "1".
                    if (app.isReady()) {
                        switchPipStyle();
                    } else {
                        ToastUtil.show(app.getApplicationContext(), getString(R.string.check_front_camera), 1000);
                    }
                    break;
                case R.id.btn_disconnect:
                    // Disconnects in two steps: first app's own Wi-Fi disconnect, then
                    // ConnectionManager.
                    app.disconnectWifi();
                    ConnectionManager.getInstance().disconnect(app);
                    break;
            }
        }
    }

    /**
     * Static with a weak reference, so queued messages don't hold the fragment in memory; messages
     * that arrive after it is collected are dropped. Each message goes through both switches: arg1
     * for viewer events, then what for the timers.
     */
    private static class DvrHandler extends Handler {

        private WeakReference<MyDvrFragment> fragment;

        public DvrHandler(MyDvrFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MyDvrFragment myDvrFragment = fragment.get();
            if (myDvrFragment != null) {
                // The timers send empty messages, whose arg1 is 0, so they fall through to default
                // here and are handled by the second switch.
                switch (msg.arg1) {
                    //VIDEOVIEWER播放停止
                    case 1001:
                        myDvrFragment.playing = false;
                        Log.i(tag, "MSG_VIDEOVIEWER_STOP: ");
                        myDvrFragment.app.writeLog("MSG_VIDEOVIEWER_STOP: ");
                        // After a stop, the stream restarts 3000 ms later, but only while the page
                        // is visible.
                        if (myDvrFragment.pageVisible) {
                            myDvrFragment.stopLive();
                            myDvrFragment.delayMillis = 3000;
                            myDvrFragment.scheduleDelayLive();
                        }
                        break;
                    //VIDEOVIEWER开始播放
                    case 1002:
                        Log.e(tag, "MSG_VIDEOVIEWER_START");
                        myDvrFragment.playing = true;
                        break;
                    //缓冲百分比
                    case 1006:
                        // Buffering at 0 shows the spinner and at 100 hides it; values in between
                        // leave it as it is.
                        if (msg.arg2 == 0) {
                            myDvrFragment.loadingBar.setVisibility(View.VISIBLE);
                        }
                        if (msg.arg2 == 100) {
                            myDvrFragment.loadingBar.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                switch (msg.what) {
                    case HANDLER_MSG_DELAY_LIVE:
                        Log.e(tag, "handleMessage: HANDLER_MSG_DELAY_LIVE");
                        myDvrFragment.app.writeLog("handleMessage: HANDLER_MSG_DELAY_LIVE");
                        // A delayed start still has to pass enterLive's own checks before anything
                        // plays.
                        myDvrFragment.enterLive();
                        break;
                    case HANDLER_MSG_SET_TIME:
                        myDvrFragment.dateText.setText(FormatUtils.currentDate());
                        myDvrFragment.timeText.setText(FormatUtils.currentTime());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
