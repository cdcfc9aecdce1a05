/*
 * Lists a camera's recorded files on three pager pages (normal video, event video, photos) and
 * lets the user download or delete the selected ones. When it starts, it runs a chain of camera
 * requests: stopRecord sends setRecording, its reply triggers enterPlayback, and that reply
 * triggers loadFileList, which sorts the returned entries into three lists for the fragments. A
 * wait overlay covers the chain, and a 5000 ms guard timer blocks the back key while it runs. A
 * single selectMode flag, applied to the current page's fragment, drives the bottom bar. Download
 * and delete go through one confirm dialog keyed by pendingAction, then through MediaDownloader or
 * FileDeleter, whose callbacks leave select mode. EventBus subscriptions can close the screen at
 * any time.
 */
package com.zalvenix.i9211tmci;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.adapter.FragmentsPagerAdapter;
import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.databinding.DvrPhotosBinding;
import com.zalvenix.i9211tmci.entity.PhotoEntity;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.fragment.DvrPhotosFragment;
import com.zalvenix.i9211tmci.fragment.EventVideoFragment;
import com.zalvenix.i9211tmci.fragment.NormalVideoFragment;
import com.zalvenix.i9211tmci.listener.SelectModeListener;
import com.zalvenix.i9211tmci.listener.DeleteListener;
import com.zalvenix.i9211tmci.listener.DownloadListener;
import com.zalvenix.i9211tmci.util.FileDeleter;
import com.zalvenix.i9211tmci.util.MediaDownloader;
import com.zalvenix.i9211tmci.widget.ConfirmDialog;
import com.zalvenix.i9211tmci.widget.DeleteProgressDialog;
import com.zalvenix.i9211tmci.widget.DownloadProgressDialog;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.zalvenix.i9211tmci.xml.ListInfo;
import com.zalvenix.i9211tmci.xml.XmlFileListInfo;
import com.wificam.i9211tmci.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * <br>功能描述: 照片列表
 */
public class DvrPhotosActivity extends BaseActivity implements View.OnClickListener, SelectModeListener {
    private LinearLayout selectLayout;
    private ViewPager viewPager;
    private TextView normalVideoText, eventVideoText, dvrPhotoText;
    private LinearLayout normalVideoButton, eventVideoButton, dvrPhotoButton;
    private LinearLayout waitLayout;
    private TextView waitText;
    private AnimationDrawable waitAnimation;
    /**
     * Non-null from startGuardTimer until enterPlayback gets a reply or 5000 ms pass. While it is
     * set, onKeyDown swallows the back key and the back button in onClick does nothing. The main
     * thread and the Timer thread both write it, so it is volatile and is cleared inside the
     * synchronized cancelGuardTimer.
     */
    private volatile Timer guardTimer;
    /**
     * Set only by event 43530 in initViews. Once it is true, stopRecord, enterPlayback and
     * loadFileList return at once, so a start-up step still waiting for a reply sends no further
     * camera command.
     */
    private boolean finishing;

    /**
     * The order of this list fixes the pager positions: 0 is normal video, 1 is event video and 2
     * is photos. currentPage, the tab buttons, selectAll, updateSelectMode and the pendingAction
     * codes all rely on this numbering.
     */
    private List<Fragment> fragments;
    private NormalVideoFragment normalVideoFragment;
    private EventVideoFragment eventVideoFragment;
    private DvrPhotosFragment dvrPhotoFragment;

    /**
     * These three lists are filled only by loadFileList and passed to the fragments through
     * setData. Each entry is inserted at index 0, so a list ends up in the reverse of the order
     * the camera returned.
     */
    private List<ListInfo> normalVideoList = new ArrayList<ListInfo>();
    private List<ListInfo> eventVideoList = new ArrayList<ListInfo>();
    private List<ListInfo> dvrPhotoList = new ArrayList<ListInfo>();

    // 菜单列表
    private LinearLayout downloadLayout;
    private TextView selectText;
    private RelativeLayout bottomBar;
    private LinearLayout backLayout;
    private LinearLayout deleteLayout;
    private LinearLayout selectAllLayout;// 全选

    /**
     * One flag covers all three pages, but updateSelectMode switches only the fragment at
     * currentPage. The tab buttons and the pager's scroll listener therefore turn it off before
     * another page shows.
     */
    private boolean selectMode; // 是否为选择模式
    //数据适配器
    private FragmentsPagerAdapter pagerAdapter;
    //当前页面
    private int currentPage;

    //操作对话框
    private ConfirmDialog operationDialog;
    //下载对话框
    private DownloadProgressDialog downloadDialog;
    /**
     * Shared with deleteManager, which is built with it in onCreate. Its cancel listener stops the
     * deleter and closes the dialog.
     */
    private DeleteProgressDialog deleteDialog;

    //i9211控制器
    private CameraApi dvrController;
    //下载管理
    private MediaDownloader downloadManager;
    private FileDeleter deleteManager;

    //待处理事件: 1/3/5 为下载，2/4/6 为删除（普通视频/紧急视频/照片）
    private int pendingAction = 0;

    /**
     * Set by setContentView in onCreate. bindViews reads the selection bar and bottom bar views
     * from it, so it must exist before bindViews runs.
     */
    private DvrPhotosBinding binding;
    private boolean firstRun = true;

    /**
     * Passed to MediaDownloader by each download case of the confirm dialog. onCancel and onError
     * close the download dialog. onError, and onComplete when a download code is pending, also
     * leave select mode, and updateSelectMode then clears the page's selection.
     */
    private class DownloadCallback implements DownloadListener {

        @Override
        public void onStart() {
            Log.i("DvrPhotosActivity", "onStart: ");
        }

        @Override
        public void onCancel() {
            Log.i("DvrPhotosActivity", "onCancel: ");
            ToastUtil.show(DvrPhotosActivity.this, DvrPhotosActivity.this.getString(R.string.download_cancel), 2000);
            // 隐藏下载对话框
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        }

        @Override
        public void onError() {
            Log.i("DvrPhotosActivity", "onError: ");
            ToastUtil.show(DvrPhotosActivity.this, DvrPhotosActivity.this.getString(R.string.network_error), 2000);
            // 隐藏下载对话框
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
            // 关闭选择模式
            selectMode = false;
            updateSelectMode();
        }

        @Override
        public void onComplete() {
            Log.i("DvrPhotosActivity", "onCompeleted: ");
            // pendingAction still holds the code set when the dialog opened. For any other value,
            // such as a delete code or 0, completion is silent and select mode stays as it was.
            switch (pendingAction) {
                case 1:
                case 3:
                case 5:
                    Log.i("DvrPhotosActivity", "nDialogState: " + pendingAction);
                    ToastUtil.show(DvrPhotosActivity.this, DvrPhotosActivity.this.getString(R.string.download_file_finish), 2000);
                    // 关闭选择模式
                    selectMode = false;
                    updateSelectMode();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Given to FileDeleter only by the confirm dialog's delete cases 2 and 6.
     */
    private class DeleteCallback implements DeleteListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onError() {
            // onError and onCancel dismiss the delete dialog and leave select mode. onComplete only
            // leaves select mode, and onStart does nothing.
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            // 关闭选择模式
            selectMode = false;
            updateSelectMode();
        }

        @Override
        public void onComplete() {
            // 关闭选择模式
            selectMode = false;
            updateSelectMode();
        }

        @Override
        public void onCancel() {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            // 关闭选择模式
            selectMode = false;
            updateSelectMode();
        }
    }

    /**
     * The order here matters. The three dialogs must exist before MediaDownloader and FileDeleter
     * take them, and the views must be bound before initPages, which marks the tab texts and,
     * through stopRecord, shows the wait overlay. initWaitText sets the overlay text after the
     * overlay is already showing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "dvr_photos";

        binding = DataBindingUtil.setContentView(this, R.layout.activity_dvr_photos);
        // 创建对话框
        createOperationDialog(this);
        createDownloadDialog(this);
        createDeleteDialog(this);

        // 创建下载管理
        downloadManager = new MediaDownloader(this, downloadDialog);
        deleteManager = new FileDeleter(deleteDialog);
        bindViews();
        setListeners();
        initPages();
        initWaitText();
    }


    /**
     * Mixes data-binding fields with findViewById. waitAnimation is cast from the wait text's
     * background, so that background has to be an AnimationDrawable or the cast throws
     * ClassCastException.
     */
    private void bindViews() {
        selectLayout = binding.btnSelected;
        viewPager = binding.dvrPhotosPage;

        normalVideoText = (TextView) findViewById(R.id.tv_normal_video);
        eventVideoText = (TextView) findViewById(R.id.tv_event_video);
        dvrPhotoText = (TextView) findViewById(R.id.tv_dvr_photos);

        normalVideoButton = (LinearLayout) findViewById(R.id.btn_normal_video);
        eventVideoButton = (LinearLayout) findViewById(R.id.btn_event_video);
        dvrPhotoButton = (LinearLayout) findViewById(R.id.btn_dvr_photos);

        waitLayout = (LinearLayout) findViewById(R.id.wait_load_list);
        waitText = (TextView) findViewById(R.id.tx_wait_setting);
        waitAnimation = (AnimationDrawable) waitText.getBackground();

        downloadLayout = binding.btnVideoDownload;
        selectText = binding.tvSelectedCount;
        bottomBar = binding.btnVideoControl;
        backLayout = binding.btnBack;
        selectAllLayout = binding.btnAllSelect;
        deleteLayout = binding.btnVideoDelete;
    }

    /**
     * Every listener set here is this activity, and onClick tells the clicks apart by view id.
     */
    private void setListeners() {
        // 设置触摸监听
        selectLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);

        normalVideoButton.setOnClickListener(this);
        eventVideoButton.setOnClickListener(this);
        dvrPhotoButton.setOnClickListener(this);

        backLayout.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    // 初始化页面
    private void initPages() {
        // Builds the three fragments in fixed order and registers this activity as their
        // SelectModeListener. It then wires the pager, marks the tab for currentPage (0 on a fresh
        // instance, because the field defaults to 0) and finally starts the camera start-up chain
        // through stopRecord.
        selectMode = false;

        fragments = new ArrayList<Fragment>();

        normalVideoFragment = new NormalVideoFragment();
        eventVideoFragment = new EventVideoFragment();
        dvrPhotoFragment = new DvrPhotosFragment();

        normalVideoFragment.setEditListener(this);
        eventVideoFragment.setEditListener(this);
        dvrPhotoFragment.setEditListener(this);

        fragments.add(normalVideoFragment);
        fragments.add(eventVideoFragment);
        fragments.add(dvrPhotoFragment);

        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is more than the two other pages that exist, so all three fragments stay
        // attached and keep the data they got from setData while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i2) {

            }

            // Keeps the tab highlight and currentPage in step with the pager, whether the page
            // changed by a swipe or by setCurrentItem from a tab button.
            @Override
            public void onPageSelected(int position) {
                clearTabSelection();
                switch (position) {
                    case 0:
                        normalVideoText.setSelected(true);
                        break;

                    case 1:
                        eventVideoText.setSelected(true);
                        break;

                    case 2:
                        dvrPhotoText.setSelected(true);
                        break;
                }
                currentPage = position;
            }

            // Any change of scroll state, including the start of a drag, leaves select mode. A
            // selection made on one page is therefore cleared before another page is shown.
            @Override
            public void onPageScrollStateChanged(int i) {
                if (selectMode) {
                    selectMode = false;
                    updateSelectMode();
                }
            }
        });
        // Repeats the highlight logic from onPageSelected for the starting page, because the
        // listener was added only after setAdapter and is not called for the page shown first.
        clearTabSelection();
        switch (currentPage) {
            case 0:
                normalVideoText.setSelected(true);
                break;

            case 1:
                eventVideoText.setSelected(true);
                break;

            case 2:
                dvrPhotoText.setSelected(true);
                break;
        }
        stopRecord();
    }

    private void initWaitText() {
        waitText.setText(getString(R.string.installing));
    }

    /**
     * First step of the chain stopRecord, enterPlayback, loadFileList. It shows the overlay,
     * starts the guard timer and sends setRecording with "0". Only onNext moves the chain on, and
     * any reply string counts as success. onError hides the overlay and the chain stops there,
     * while the guard timer runs until it expires.
     */
    private void stopRecord() {
        if (finishing) {
            return;
        }
        showWait();
        if (dvrController == null) {
            dvrController = new CameraApi();
        }
        Log.i("DvrPhotosActivity", "stopRecord: ");
        // 启动保护定时器
        startGuardTimer();
        dvrController.setRecording(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(String s) {
                Log.i("DvrPhotosActivity", "onNext: " + s);
                app.setRecording(false);
                // 进入回放模式
                enterPlayback();
                app.setLiveView(false);
                // This activity also observes event 259 in initViews. Its own post here can finish
                // the screen when app.isRecording() is true.
                EventBus.getInstance().post(259, false);
            }

            @Override
            public void onError(Throwable e) {
                hideWait();
            }

            @Override
            public void onComplete() {

            }
        }, "0");
    }

    /**
     * Second step: sendCommand3001 with "2". A reply marks app as playing, sends the file list
     * request and cancels the guard timer. Back therefore works again as soon as the list request
     * has been sent, not when the list arrives. On error only the overlay is hidden, and the guard
     * timer keeps running until it expires.
     */
    private void enterPlayback() {
        if (finishing) {
            return;
        }
        if (dvrController == null) {
            dvrController = new CameraApi();
        }
        Log.i("DvrPhotosActivity", "enterPlayback: ");
        dvrController.sendCommand3001(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(String s) {
                Log.i("DvrPhotosActivity", "enterPlayback: " + s);
                app.setPlaying(true);
                // 获取文件列表
                loadFileList();
                // 停止保护定时器
                cancelGuardTimer();

            }

            @Override
            public void onError(Throwable e) {
                Log.i("DvrPhotosActivity", "onError: " + e);
                hideWait();
            }

            @Override
            public void onComplete() {

            }
        }, "2");
    }

    /**
     * synchronized, so the main thread and the Timer thread cannot both pass the null check and
     * cancel and clear the field at the same time. It does nothing when no timer exists.
     */
    private synchronized void cancelGuardTimer() {
        if (guardTimer != null) {
            guardTimer.cancel();
            guardTimer = null;
        }
    }

    /**
     * Any running guard is cancelled first, so calling this again restarts the 5000 ms window. The
     * task fires once and only clears the field; it neither hides the overlay nor retries the
     * chain.
     */
    private void startGuardTimer() {
        // 取消保护定时器
        cancelGuardTimer();
        // 创建并启动保护定时器
        guardTimer = new Timer();
        guardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, not the main thread, and ends that thread.
                cancelGuardTimer();
            }
        }, 5000);
    }

    /**
     * <br>功能描述: 获得文件列表
     */
    private void loadFileList() {
        // Third step. A null info or a null entry list shows get_list_fail and hides the overlay.
        // Otherwise each entry is sorted by a substring of its path: a path containing "DRF" goes
        // to normal video, otherwise one containing "EVT" goes to event video, and anything else
        // goes to photos. Entries with a null path are skipped. For example, the paths x_DRF_1,
        // x_EVT_2 and x_3 give each list one entry.
        if (finishing) {
            return;
        }
        if (dvrController == null) {
            dvrController = new CameraApi();
        }
        Log.i("DvrPhotosActivity", "initFileList: ");
        dvrController.fetchFileList(new Observer<XmlFileListInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(XmlFileListInfo info) {
                Log.e("DvrPhotosActivity", "onNext: " + info);
                app.writeLog("---:" + info);
                if (info == null) {
                    // 隐藏等待框
                    hideWait();
                    ToastUtil.show(context, getString(R.string.get_list_fail), 1000);
                    return;
                }
                List<ListInfo> videoList = info.getListInfos();
                if (videoList == null) {
                    // 隐藏等待框
                    hideWait();
                    ToastUtil.show(context, getString(R.string.get_list_fail), 1000);
                    return;
                } else {
                    // Because each entry is added at index 0, entries A, B and C whose paths all
                    // contain "DRF" give normalVideoList the order C, B, A.
                    for (ListInfo videoInfo : videoList) {
                        String fileUrl = videoInfo.getPath();
                        if (fileUrl != null) {
                            if (fileUrl.contains("DRF")) {
                                normalVideoList.add(0, videoInfo);
                            } else if (fileUrl.contains("EVT")) {
                                eventVideoList.add(0, videoInfo);
                            } else {
                                dvrPhotoList.add(0, videoInfo);
                            }
                        }

                        // A fragment gets setData only once its list is non-empty. A page with no
                        // matching entries keeps whatever it showed before.
                        if (normalVideoList.size() != 0) {
                            normalVideoFragment.setData(normalVideoList);
                        }
                        if (eventVideoList.size() != 0) {
                            eventVideoFragment.setData(eventVideoList);
                        }
                        if (dvrPhotoList.size() != 0) {
                            dvrPhotoFragment.setData(dvrPhotoList);
                        }
                        Log.e("DvrPhotosActivity", "mNormalVideoList.size(): " + normalVideoList.size());
                        Log.e("DvrPhotosActivity", "mEventVideoList.size(): " + eventVideoList.size());
                        Log.e("DvrPhotosActivity", "mDvrPhotoList.size(): " + dvrPhotoList.size());
                    }
                    // 隐藏等待框
                    hideWait();
                }
            }

            @Override
            public void onError(Throwable t) {
                Log.i("DvrPhotosActivity", "onError: " + t);
                ToastUtil.show(context, getString(R.string.get_list_fail), 1000);
                // 隐藏等待框
                hideWait();
            }

            // hideWait may already have run in onNext. Calling it again only stops the stopped
            // animation and hides the hidden layout once more.
            @Override
            public void onComplete() {
                // 隐藏等待框
                hideWait();
            }
        });
    }

    private void showWait() {
        waitLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    /**
     * The animation is stopped before the layout is hidden. This is called on the error paths of
     * each camera request and on every outcome of loadFileList and repairBadVideo.
     */
    private void hideWait() {
        waitAnimation.stop();
        waitLayout.setVisibility(View.GONE);
    }

    // 修复坏文件
    public void repairBadVideo(final String fileName, final int index) {
        // Sends sendCommand8078 with the file name and shows the overlay with the repairing text.
        // A reply containing "-21" shows repair_video_fail. Any other reply refreshes the item at
        // index on the captured page. Nothing in this method sets the overlay text back to the
        // installing text.
        if (dvrController == null) {
            dvrController = new CameraApi();
        }
        Log.e("DvrPhotosActivity", "repairBadVideo: ");
        // The page is read now rather than in onNext, so switching tabs while the request is
        // pending does not redirect the refresh to another fragment.
        final int page = currentPage;
        waitText.setText(getString(R.string.repairing_video));
        showWait();
        dvrController.sendCommand8078(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(String s) {

                Log.e("DvrPhotosActivity", "onNext: " + s);
                if (s.contains("-21")) {
                    ToastUtil.show(context, getString(R.string.repair_video_fail), 1000);
                } else {
                    // 刷新界面
                    Log.e("DvrPhotosActivity", "sucessed: " + index);
                    // The page is the one the repair was requested on, and index a position in
                    // that page's list. On the photo page nothing is removed.
                    if (page == 0) {
                        normalVideoFragment.refreshItem(index);
                    } else if (page == 1) {
                        eventVideoFragment.refreshItem(index);
                    }
                }
                hideWait();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("DvrPhotosActivity", "onError: " + e);
                hideWait();
            }

            @Override
            public void onComplete() {

            }
        }, fileName);
    }

    /**
     * Subscribes to five EventBus events and delivers each on the main thread, because every
     * handler touches fragments or calls finish. 261 removes the photo at the given index. 259
     * finishes only while app.isRecording() is true. 2751 always finishes. 267 finishes while
     * app.isCarMoved() is true. 43530 also sets finishing, so the start-up chain sends no more
     * commands.
     */
    @Override
    protected void initViews() {
        addSubscription(EventBus.getInstance().observeEvent(261, Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer index) throws Exception {
                        // The null check covers a 261 event that arrives before initPages has
                        // created the photo fragment; such an event is dropped.
                        if (dvrPhotoFragment != null) {
                            dvrPhotoFragment.removeItem(index);
                        }
                    }
                }));

        addSubscription(EventBus.getInstance().observeEvent(259, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean identify) throws Exception {
                        if (app.isRecording()) {
                            finish();
                        }
                    }
                }));

        addSubscription(EventBus.getInstance().observeEvent(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object identify) throws Exception {
                        finish();
                    }
                }));


        addSubscription(EventBus.getInstance().observeEvent(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object identify) throws Exception {
                        if (app.isCarMoved()) {
                            finish();
                        }
                    }
                }));


        addSubscription(EventBus.getInstance().observeEvent(43530, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finishing = true;
                        finish();
                    }
                }));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * For the back key: leaving select mode consumes the key, and while the guard timer runs the
     * key is also consumed, so the screen cannot be closed during start-up. In other cases the key
     * goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (operationDialog.isShowing()) {
                operationDialog.dismiss();
            } else if (selectMode) { // 退出选择模式
                selectMode = false;
                updateSelectMode();
                return true;
            } else if (guardTimer != null) { // 保护定时器运行中不许返回
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called before one tab is marked, so exactly one tab text shows as selected.
     */
    private void clearTabSelection() {
        normalVideoText.setSelected(false);
        eventVideoText.setSelected(false);
        dvrPhotoText.setSelected(false);
    }

    /**
     * Only the fragment at currentPage is changed. Its selection is cleared both when entering and
     * when leaving select mode, so each select session starts empty. The other two pages are left
     * untouched, which is why every page change here first switches select mode off.
     */
    public void updateSelectMode() {
        if (selectMode) {
            selectText.setText(getString(R.string.cancel));
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            selectText.setText(getString(R.string.select));
            bottomBar.setVisibility(View.GONE);
        }
        switch (currentPage) {
            case 0: {
                normalVideoFragment.deselectAll();
                normalVideoFragment.setEditMode(selectMode);
            }
            break;
            case 1: {
                eventVideoFragment.deselectAll();
                eventVideoFragment.setEditMode(selectMode);
            }
            break;
            case 2: {
                dvrPhotoFragment.deselectAll();
                dvrPhotoFragment.setEditMode(selectMode);
            }
            break;
        }
    }

    /**
     * Acts on the current page only and does not change selectMode.
     */
    public void selectAll() {
        switch (currentPage) {
            case 0:
                normalVideoFragment.selectAll();
                break;
            case 1:
                eventVideoFragment.selectAll();
                break;
            case 2:
                dvrPhotoFragment.selectAll();
                break;
        }
    }

    /**
     * Called by a fragment through SelectModeListener. It only turns select mode on, so repeated
     * requests do not call updateSelectMode again and wipe the selection that is being built.
     */
    @Override
    public void onSelectModeRequested() {
        if (!selectMode) {
            selectMode = true;
            updateSelectMode();
        }
    }

    /**
     * The back button closes the screen only when no guard timer runs. A tab button turns select
     * mode off before setCurrentItem, because updateSelectMode acts on currentPage, which the
     * pager updates only afterwards in onPageSelected.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (v.getId()) {
            case R.id.btn_dvr_photos_back:
                if (guardTimer == null) {
                    finish();
                }
                break;
            case R.id.btn_dvr_photos_selected:
                selectMode = !selectMode;
                updateSelectMode();
                break;
            case R.id.btn_dvr_photos_all_select:
                selectAll();
                break;
            case R.id.btn_dvr_video_delete:
                delete();
                break;
            case R.id.btn_dvr_video_download:
                download();
                break;
            case R.id.btn_normal_video:
                if (currentPage != 0) {
                    selectMode = false;
                    updateSelectMode();
                    viewPager.setCurrentItem(0);
                }
                break;

            case R.id.btn_event_video:
                if (currentPage != 1) {
                    selectMode = false;
                    updateSelectMode();
                    viewPager.setCurrentItem(1);
                }
                break;

            case R.id.btn_dvr_photos:
                if (currentPage != 2) {
                    selectMode = false;
                    updateSelectMode();
                    viewPager.setCurrentItem(2);
                }
                break;

            default:
                break;
        }
    }

    // 下载
    public void download() {
        // Records the download to run in pendingAction (1, 3 or 5, chosen by currentPage) and
        // opens the confirm dialog. Nothing is sent until onConfirm. Any page other than 0 or 1 is
        // treated as photos.
        if (operationDialog != null) {
            if (currentPage == 0) {
                pendingAction = 1;
                operationDialog.setMessage(getString(R.string.download_selected_video));
            } else if (currentPage == 1) { // 当前页面为紧急视频
                pendingAction = 3;
                operationDialog.setMessage(getString(R.string.download_selected_video));
            } else {  // 当前页面为拍照文件
                pendingAction = 5;
                operationDialog.setMessage(getString(R.string.download_selected_photo));
            }
            operationDialog.show();
        }
    }

    // 删除
    public void delete() {
        // Uses the same pattern as download with codes 2, 4 and 6. Code 4 never deletes anything:
        // onConfirm only shows event_file_not_delect for it.
        if (operationDialog != null) {
            if (currentPage == 0) {
                pendingAction = 2;
                operationDialog.setMessage(getString(R.string.delect_selected_video));
            } else if (currentPage == 1) {
                pendingAction = 4;
                operationDialog.setMessage(getString(R.string.delect_selected_video));
            } else {
                pendingAction = 6;
                operationDialog.setMessage(getString(R.string.delect_selected_photo));
            }
            operationDialog.show();
        }
    }

    /**
     * One confirm dialog serves all six actions. onConfirm reads pendingAction, takes the selected
     * items from the matching fragment and hands them to downloadManager or deleteManager, and
     * then always dismisses the dialog. An empty selection shows net_select_file and starts
     * nothing, so no callback runs and select mode stays on.
     */
    public void createOperationDialog(Context context) {
        operationDialog = new ConfirmDialog(context);
        operationDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                switch (pendingAction) {
                    case 1: { // 下载普通视频
                        Log.i("DvrPhotosActivity", "DVR_NORMAL_VIDEO_DOWMLOAD: ");
                        List<VideoEntity> videoList = normalVideoFragment.getSelectedItems();
                        if (videoList.size() == 0) {
                            ToastUtil.show(DvrPhotosActivity.this.context, getString(R.string.net_select_file), 2000);
                        } else {
                            // 下载选择的文件
                            downloadManager.downloadVideos(videoList, videoList.size(), false, new DownloadCallback());
                        }
                    }
                    break;

                    case 2: {
                        Log.i("DvrPhotosActivity", "DVR_NORMAL_VIDEO_DELETE: ");
                        List<VideoEntity> videoList = normalVideoFragment.getSelectedItems();
                        List<VideoEntity> allVideos = normalVideoFragment.getItems();
                        if (videoList.size() == 0) {
                            ToastUtil.show(DvrPhotosActivity.this.context, getString(R.string.net_select_file), 2000);
                        } else {
                            // Deletion gets the page's full item list as well as the selection,
                            // together with dvrController and this activity.
                            deleteManager.deleteVideos(videoList, allVideos, videoList.size(), dvrController, false, DvrPhotosActivity.this, new DeleteCallback());
                        }
                    }
                    break;
                    case 3: { // 下载加急视频
                        List<VideoEntity> videoList = eventVideoFragment.getSelectedItems();
                        if (videoList.size() == 0) {
                            ToastUtil.show(DvrPhotosActivity.this.context, getString(R.string.net_select_file), 2000);
                        } else {
                            // 下载选择的文件
                            downloadManager.downloadVideos(videoList, videoList.size(), false, new DownloadCallback());
                        }
                    }
                    break;
                    case 4: {
                        // 不能删除加急文件
                        Log.i("DvrPhotosActivity", "DVR_URGENT_VIDEO_DELETE: ");
                        ToastUtil.show(DvrPhotosActivity.this, getString(R.string.event_file_not_delect), 2000);
                    }
                    break;
                    case 5: { // 下载照片
                        List<PhotoEntity> photoList = dvrPhotoFragment.getSelectedItems();
                        if (photoList.size() == 0) {
                            ToastUtil.show(DvrPhotosActivity.this.context, getString(R.string.net_select_file), 2000);
                        } else {
                            // 下载选择的文件
                            downloadManager.downloadPhotos(photoList, photoList.size(), false, new DownloadCallback());
                        }
                    }
                    break;
                    case 6: {
                        Log.i("DvrPhotosActivity", "DVR_PHOTOS_DELETE: ");
                        List<PhotoEntity> photoList = dvrPhotoFragment.getSelectedItems();
                        List<PhotoEntity> allPhotoList = dvrPhotoFragment.getItems();
                        if (photoList.size() == 0) {
                            ToastUtil.show(DvrPhotosActivity.this.context, getString(R.string.net_select_file), 2000);
                        } else {
                            deleteManager.deletePhotos(photoList, allPhotoList, photoList.size(), dvrController, false, DvrPhotosActivity.this, new DeleteCallback());
                        }
                    }
                    break;
                }
                operationDialog.dismiss();
            }

            @Override
            public void onCancel() {
                operationDialog.dismiss();
            }
        });
    }

    /**
     * The progress starts at "0/0". The null check is needed because this dialog is created in
     * onCreate before downloadManager. This listener does not dismiss the dialog;
     * DownloadCallback.onCancel does.
     */
    public void createDownloadDialog(Context context) {
        downloadDialog = new DownloadProgressDialog(context, getString(R.string.file_downloading), "0/0");
        downloadDialog.setListener(new DownloadProgressDialog.DownloadCancelListener() {
            @Override
            public void onCancel() {
                if (downloadManager != null) {
                    downloadManager.cancel();
                }
            }
        });
    }

    /**
     * Unlike the download dialog, cancelling here dismisses the dialog right after
     * deleteManager.cancel(). DeleteCallback.onCancel checks isShowing, so it skips a second
     * dismiss.
     */
    private void createDeleteDialog(Context context) {
        deleteDialog = new DeleteProgressDialog(context, getString(R.string.file_delecting), "0/0");
        deleteDialog.setListener(new DeleteProgressDialog.DeleteCancelListener() {
            @Override
            public void onCancel() {
                deleteManager.cancel();
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });
    }
}
