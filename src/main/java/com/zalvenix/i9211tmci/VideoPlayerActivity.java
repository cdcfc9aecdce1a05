/*
 * Plays a list of video entries on a SurfaceView through an IjkMediaPlayer, with previous/next,
 * pause, seek and a progress display. The surface drives the player: surfaceCreated builds a fresh
 * player for the entry at currentIndex. Preparation runs asynchronously, the prepared listener
 * seeks to the saved position and starts, and the info listener clears the loading state and
 * starts a once-a-second timer. The timer tasks never touch views: they post messages to
 * uiHandler, which refreshes progress (message 0) or hides the overlay menus (message 1). Portrait
 * shows fixed bars, while landscape goes fullscreen and shows tap-toggled overlay menus that hide
 * after seven seconds.
 */
package com.zalvenix.i9211tmci;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvenix.i9211tmci.databinding.VideoPlayerBinding;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.util.ActivityStateManager;
import com.zalvenix.i9211tmci.util.FormatUtils;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Starts true, so the screen is taken as portrait until setPortraitLayout(false) runs from
     * onConfigurationChanged. toggleMenu and onKeyUp branch on it.
     */
    private boolean portrait = true;
    private VideoPlayerBinding binding;
    private ActivityStateManager appManager;

    private SurfaceView surfaceView;
    private LinearLayout controlContainer;
    private TextView topTitle, bottomTitle;
    private TextView topCurrentTime, topDuration;
    private TextView bottomCurrentTime, bottomDuration;
    private SeekBar topSeekBar, bottomSeekBar;
    private ProgressBar loadingBar;
    private ImageView topPlayIcon, prevButton, nextButton, bottomPlayIcon;
    private LinearLayout bottomMenu, bottomPauseMenu;
    private LinearLayout topMenu, topMenu2;
    private LinearLayout bottomPanel;
    private LinearLayout topBar;
    private LinearLayout bottomBar;
    private LinearLayout touchArea;

    /**
     * Comes from the intent on the DVR page or from app on the local page. Previous/next wrap
     * around it, so it must not be empty.
     */
    private List<VideoEntity> videoList;
    /**
     * Index of the entry being played. It is set from the intent, changed only by playPrevious and
     * playNext, and read by resetUi.
     */
    private int currentIndex;
    private String videoPath;
    /**
     * Set by onPause and applied by the prepared listener. playPrevious and playNext set it to 0
     * so a new entry starts at its beginning.
     */
    private int playbackPosition;

    private SurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    /**
     * Fires once to hide the overlay menus. This timer and progressTimer are each cancelled and
     * nulled before being replaced, so at most one of each runs.
     */
    private Timer menuTimer;
    private Timer progressTimer;

    /**
     * Built during field initialisation on the activity's thread, so it binds to that thread's
     * looper. Messages posted from the timer threads are therefore handled where views may be
     * changed.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A message queued before releasePlayer cancelled the timer can still arrive
                    // after the player is nulled; this check drops it.
                    if (mediaPlayer != null) {
                        int currentPos = (int) mediaPlayer.getCurrentPosition();
                        int totalDur = (int) mediaPlayer.getDuration();
                        int progress = 0;
                        if (totalDur != 0) {
                            // Scales the position to seek bar units. With a max of 100, position
                            // 30000 and duration 120000 give 100 * 30000 / 120000 = 25. A zero
                            // duration leaves 0, which avoids dividing by zero.
                            progress = topSeekBar.getMax() * currentPos / totalDur;
                        }
                        topSeekBar.setProgress(progress);
                        bottomSeekBar.setProgress(progress);
                        topCurrentTime.setText(FormatUtils.formatDuration(currentPos));
                        topDuration.setText(FormatUtils.formatDuration(totalDur));
                        bottomCurrentTime.setText(FormatUtils.formatDuration(currentPos));
                        bottomDuration.setText(FormatUtils.formatDuration(totalDur));
                    }
                    break;
                case 1:
                    // Sent by scheduleMenuHide after seven seconds. The menus are showing then, so
                    // toggleMenu hides them; in portrait it does nothing.
                    toggleMenu();
                    break;
            }
        }
    };

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer player) {
            // Back from the background the video goes on where onPause left it (0 after prev/next).
            player.seekTo(playbackPosition);
            player.start();
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer player) {
            // playNext wraps, so after the last entry the first one plays.
            ToastUtil.show(context, getString(R.string.auto_play_next), 2000);
            playNext();
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer player, int what, int extra) {
            // The codes -38 and Integer.MIN_VALUE, in either argument, are ignored with no message
            // and no skip. Any other error shows a message and moves to the next entry.
            if (!(what == -38 || what == Integer.MIN_VALUE || extra == -38 || extra == Integer.MIN_VALUE)) {
                ToastUtil.show(context, getString(R.string.error_paly_next), 2000);
                playNext();
            }
            return true;
        }
    };

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer player, int what, int extra) {
            Log.i("VideoPlayerActivity", "onInfo: what = " + what);
            // Info code 3 ends the loading state. The spinner goes, both play icons switch to the
            // bongt drawable that play() also sets, and progress polling starts.
            if (what == 3) {
                loadingBar.setVisibility(View.GONE);
                topPlayIcon.setBackgroundResource(R.drawable.bongt_icon);
                bottomPlayIcon.setBackgroundResource(R.drawable.bongt_icon);
                startProgressTimer();
            }
            return true;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer player, int percent) {
            // Only DVR playback shows buffering, as secondary progress on both bars. The percent
            // is set as given, so it lines up with the bars only if their max is 100.
            if ("dvr_video_player".equals(pageName)) {
                Log.i("VideoPlayerActivity", "onBufferingUpdate: " + percent);
                topSeekBar.setSecondaryProgress(percent);
                bottomSeekBar.setSecondaryProgress(percent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_player);
        appManager = ActivityStateManager.getInstance(getApplicationContext());
        bindViews();
        setListeners();
        // The intent is parsed before setupSurface registers the callback. surfaceCreated, which
        // can come only after that registration, leads to resetUi reading videoList and
        // currentIndex.
        parseIntent();
        setupSurface();
    }

    private void bindViews() {
        surfaceView = binding.videoSurface;
        controlContainer = binding.backButton;
        touchArea = binding.menuBackButton;
        topTitle = binding.titleText;
        bottomTitle = binding.menuTitleText;
        topCurrentTime = binding.positionText;
        topDuration = binding.durationText;
        topSeekBar = binding.seekBar;
        bottomSeekBar = binding.menuSeekBar;
        bottomCurrentTime = binding.menuPositionText;
        bottomDuration = binding.menuDurationText;
        loadingBar = binding.loadingProgress;
        topPlayIcon = binding.pauseButton;
        bottomPlayIcon = binding.menuPauseButton;
        prevButton = binding.prevButton;
        nextButton = binding.nextButton;
        topBar = binding.titleLayout;
        bottomBar = binding.bottomLayout;
        bottomPanel = binding.emptyLayout;
        bottomMenu = binding.menuBottomLayout1;
        bottomPauseMenu = binding.menuBottomLayout2;
        topMenu = binding.menuTopLayout1;
        topMenu2 = binding.menuTopLayout2;
    }

    private void setListeners() {
        surfaceView.setOnClickListener(this);
        controlContainer.setOnClickListener(this);
        touchArea.setOnClickListener(this);
        topPlayIcon.setOnClickListener(this);
        bottomPlayIcon.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Each bar gets its own SeekListener, which reads the bar that was touched.
        topSeekBar.setOnSeekBarChangeListener(new SeekListener());
        bottomSeekBar.setOnSeekBarChangeListener(new SeekListener());
    }

    private void setupSurface() {
        surfaceHolder = surfaceView.getHolder();
        // Registers this activity so that surfaceCreated builds the player; surfaceChanged and
        // surfaceDestroyed do nothing.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the screen awake while this surface is shown.
        surfaceHolder.setKeepScreenOn(true);
    }

    private void showVideo() {
        surfaceView.setVisibility(View.VISIBLE);
    }

    private void hideVideo() {
        surfaceView.setVisibility(View.GONE);
    }

    /**
     * Loads the entry at currentIndex into both titles and into videoPath, and puts up a loading
     * state. The spinner shows, both play buttons get the bongf icon, and progress, buffering and
     * times are all set to zero. It must run before prepareSource, which reads videoPath.
     */
    private void resetUi() {
        loadingBar.setVisibility(View.VISIBLE);
        topPlayIcon.setBackgroundResource(R.drawable.bongf_icon);
        bottomPlayIcon.setBackgroundResource(R.drawable.bongf_icon);
        topTitle.setText(videoList.get(currentIndex).getVideoFullName());
        bottomTitle.setText(videoList.get(currentIndex).getVideoFullName());
        videoPath = videoList.get(currentIndex).getFilepath_M();
        Log.i("VideoPlayerActivity", "videoPath: " + videoPath);
        topSeekBar.setProgress(0);
        bottomSeekBar.setProgress(0);
        topSeekBar.setSecondaryProgress(0);
        bottomSeekBar.setSecondaryProgress(0);
        topCurrentTime.setText(FormatUtils.formatDuration(0));
        topDuration.setText(FormatUtils.formatDuration(0));
        bottomCurrentTime.setText(FormatUtils.formatDuration(0));
        bottomDuration.setText(FormatUtils.formatDuration(0));
    }

    private void initPlayer() {
        // Order matters here. resetUi sets videoPath, and releasePlayer stops the old player and
        // its timers so only one player exists. The listeners are attached before prepareSource,
        // so an early prepare or error callback reaches them.
        resetUi();
        releasePlayer();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        prepareSource();
    }

    private void prepareSource() {
        try {
            if ("dvr_video_player".equals(pageName)) {
                // DVR paths are parsed as a Uri and opened with the application context; local
                // paths are passed as plain strings.
                mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(videoPath));
            } else {
                mediaPlayer.setDataSource(videoPath);
            }
            // Preparation is asynchronous, and the prepared listener starts playback. A failing
            // data source is handled as a player error: a message and the next entry.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Code 1 is not one of the ignored codes, so a failed source shows the error message
            // and skips to the next entry.
            errorListener.onError(mediaPlayer, 1, 0);
        }
    }

    @Override
    protected void initViews() {
        // Each subscription is handled on the main thread and closes this screen. Events 259, 2751
        // and 43530 do so only on the DVR page; event 267 does so on any page when
        // app.isCarMoved() is true.
        addSubscription(EventBus.getInstance()
                .observeEvent(259, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        if ("dvr_video_player".equals(pageName)) {
                            finish();
                        }
                    }
                }));
        addSubscription(EventBus.getInstance()
                .observeEvent(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if ("dvr_video_player".equals(pageName)) {
                            finish();
                        }
                    }
                }));
        addSubscription(EventBus.getInstance()
                .observeEvent(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (app.isCarMoved()) {
                            finish();
                        }
                    }
                }));
        addSubscription(EventBus.getInstance()
                .observeEvent(43530, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if ("dvr_video_player".equals(pageName)) {
                            finish();
                        }
                    }
                }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // The saved position is used at the next prepare. pause() also stops the progress
            // timer.
            playbackPosition = (int) mediaPlayer.getCurrentPosition();
        }
        pause();
    }

    @Override
    protected void onStart() {
        Log.i("VideoPlayerActivity", "onStart: ");
        super.onStart();
        // Attaches on every start, but enables appManager only while app's status text is
        // main_page.
        appManager.attach(this);
        if ("main_page".equals(app.getStatusText())) {
            appManager.setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        Log.i("VideoPlayerActivity", "onStop: ");
        super.onStop();
        // Mirrors onStart. When the status is not main_page, the manager is detached. When it is
        // main_page, the manager is disabled unless the current page is my_dvr_page, in which case
        // it stays enabled.
        if (!"main_page".equals(app.getStatusText())) {
            appManager.detach();
        } else if (!"my_dvr_page".equals(app.getCurrentPage())) {
            appManager.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // In landscape the back key is consumed and requests sensor portrait instead of
        // leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && !portrait) {
            appManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("VideoPlayerActivity", "onConfigurationChanged: " + newConfig.orientation);
        System.gc();
        // Other orientation values
        // leave the layout as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout(true);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setPortraitLayout(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releasePlayer also cancels both timers, so neither keeps posting to uiHandler after the
        // screen is gone.
        releasePlayer();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // The page extra must be present, because a switch on a null String throws
        // NullPointerException. Any value other than the two handled pages maps to -1 and leaves
        // videoList unset.
        pageName = intent.getStringExtra("page");
        // Picks the first entry to play, or 0 if the extra is absent.
        currentIndex = intent.getIntExtra("position", 0);
        int routing;
        switch (pageName) {
            case "dvr_video_player":
                routing = 0;
                break;
            case "local_video_player":
                routing = 1;
                break;
            default:
                routing = -1;
                break;
        }
        switch (routing) {
            case 0:
                // Unchecked cast: the datas extra must hold a serializable List of VideoEntity.
                videoList = (List<VideoEntity>) intent.getSerializableExtra("datas");
                break;
            case 1:
                pageName = "local_video_player";
                videoList = app.getVideoList();
                break;
        }
    }

    public void play() {
        if (mediaPlayer != null) {
            Log.i("VideoPlayerActivity", "play: ");
            // Restarts polling so the time display resumes. pause cancels it, so the shown
            // progress freezes while paused.
            topPlayIcon.setBackgroundResource(R.drawable.bongt_icon);
            bottomPlayIcon.setBackgroundResource(R.drawable.bongt_icon);
            startProgressTimer();
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            Log.i("VideoPlayerActivity", "pause: ");
            topPlayIcon.setBackgroundResource(R.drawable.bongf_icon);
            bottomPlayIcon.setBackgroundResource(R.drawable.bongf_icon);
            cancelProgressTimer();
            mediaPlayer.pause();
        }
    }

    public void playPrevious() {
        // Wraps backward: with five entries, index 0 goes to 4.
        if (currentIndex == 0) {
            currentIndex = videoList.size() - 1;
        } else {
            currentIndex--;
        }
        // No player is built here, because initPlayer runs only from surfaceCreated. Playing the
        // entry at the new index depends on the hide/show cycle of the surface view producing
        // another surfaceCreated call.
        playbackPosition = 0;
        hideVideo();
        showVideo();
    }

    public void playNext() {
        // Wraps forward: with five entries, 4 + 1 = 5 and 5 % 5 = 0. An empty list makes the
        // modulo throw ArithmeticException.
        currentIndex++;
        currentIndex %= videoList.size();
        playbackPosition = 0;
        hideVideo();
        showVideo();
    }

    private void releasePlayer() {
        // Cancels both timers even when no player exists.
        cancelProgressTimer();
        cancelMenuTimer();
        if (mediaPlayer != null) {
            // A failing stop is only logged. The finally block still releases and nulls the
            // player, so later calls skip this block.
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void toggleMenu() {
        // Overlay menus exist only in landscape, and taps in portrait do nothing here.
        if (!portrait) {
            // If both menus are hidden, everything is shown and the seven-second hide timer
            // starts. In any other state everything is hidden and that timer is cancelled, so a
            // second tap hides the menus early.
            if (View.GONE == bottomMenu.getVisibility() && View.GONE == topMenu.getVisibility()) {
                scheduleMenuHide();

                bottomMenu.setVisibility(View.VISIBLE);
                bottomMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenubottom_in));

                bottomPauseMenu.setVisibility(View.VISIBLE);
                bottomPauseMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenubottom_in));

                topMenu.setVisibility(View.VISIBLE);
                topMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenutop_in));

                topMenu2.setVisibility(View.VISIBLE);
                topMenu2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenutop_in));

                bottomPlayIcon.setVisibility(View.VISIBLE);
                bottomPlayIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenu_pause_show));
            } else {
                cancelMenuTimer();

                bottomMenu.setVisibility(View.GONE);
                bottomMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenubottom_out));

                bottomPauseMenu.setVisibility(View.GONE);
                bottomPauseMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenubottom_out));

                topMenu.setVisibility(View.GONE);
                topMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenutop_out));

                topMenu2.setVisibility(View.GONE);
                topMenu2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenutop_out));

                bottomPlayIcon.setVisibility(View.GONE);
                bottomPlayIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenu_pause_hide));
            }
        }
    }

    /**
     * Portrait shows the fixed bars and the top seek bar, forces the overlay menus off and cancels
     * their hide timer. Landscape sets fullscreen and hides the fixed bars and the top seek bar,
     * leaving the overlays for a tap to show.
     */
    private void setPortraitLayout(boolean portrait) {
        this.portrait = portrait;
        if (portrait) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // This clears only the fullscreen bit. Landscape
            // sets the same bit below.
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            cancelMenuTimer();

            bottomPanel.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);

            bottomMenu.setVisibility(View.GONE);
            bottomPauseMenu.setVisibility(View.GONE);
            topMenu.setVisibility(View.GONE);
            topMenu2.setVisibility(View.GONE);
            bottomPlayIcon.setVisibility(View.GONE);

            topSeekBar.setVisibility(View.VISIBLE);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);

            bottomPanel.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            topSeekBar.setVisibility(View.GONE);
        }
    }

    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        // Fires at once and then every 1000 ms. The task runs on the timer's own thread, so it
        // only posts message 0.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    private void cancelMenuTimer() {
        if (menuTimer != null) {
            menuTimer.cancel();
        }
        menuTimer = null;
    }

    private void scheduleMenuHide() {
        cancelMenuTimer();
        menuTimer = new Timer();
        // Fires once after 7000 ms. Scheduling again cancels the previous timer, so each new
        // showing restarts the countdown.
        menuTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1);
            }
        }, 7000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the video show or hide the landscape menus.
            case R.id.sur_videoplayer:
                toggleMenu();
                break;
            case R.id.btn_video_player_back:
                finish();
                break;
            case R.id.video_menu_back:
                // The landscape back control requests sensor portrait, like the back key in
                // landscape.
                appManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case R.id.video_menu_pause:
            case R.id.play_pause:
                // Both play/pause controls share this toggle, which picks pause or play from the
                // player's current state.
                if (mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                break;
            case R.id.play_prev:
                playPrevious();
                break;
            case R.id.play_next:
                playNext();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 播放前不允许seek
            if (loadingBar.getVisibility() != View.VISIBLE) {
                // Treats progress as a fraction of 100. With duration 200000 and progress 25,
                // 200000 * 25 / 100.0 gives 50000, and the float is truncated to a long.
                long seekPosition = (long) (mediaPlayer.getDuration() * seekBar.getProgress() / 100.0f);
                mediaPlayer.seekTo(seekPosition);
            }
        }
    }
}
