/*
 * Hosts the main screen, where a bottom bar of three tabs swaps a camera fragment, a local photos
 * fragment and a settings fragment inside one content frame, chosen by the page string stored on
 * the app object. Tab clicks and the back key first set that page string and then call
 * switchFragment. switchFragment hides the current fragment, shows the new one, enables the player
 * controller only on the camera page and redraws the tabs through updateTabs. Event bus
 * subscriptions made in initViews forward refresh events to the camera fragment or close the
 * activity. Orientation changes toggle the bottom bar and full screen, and the portrait flag they
 * set decides what the back key does first.
 */
package com.zalvenix.i9211tmci;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.databinding.MainBinding;
import com.zalvenix.i9211tmci.fragment.GeneralFragment;
import com.zalvenix.i9211tmci.fragment.LocalPhotoFragment;
import com.zalvenix.i9211tmci.fragment.MyDvrFragment;
import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.util.ActivityStateManager;
import com.zalvenix.i9211tmci.util.ConnectionManager;
import com.zalvenix.i9211tmci.util.NetworkUtils;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.zalvenix.i9211tmci.xml.XmlLiveYInfo;
import com.wificam.i9211tmci.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity
    implements View.OnClickListener, ActivityStateManager.PlayerListener {
    private LinearLayout btnDvr;
    private LinearLayout btnLocalPhotos;
    private LinearLayout btnGeneralSetting;
    private ImageView dvrIcon;
    private TextView dvrText;
    private ImageView localPhotosIcon;
    private TextView localPhotosText;
    private RelativeLayout generalLayout;
    private TextView generalLabel;
    private TextView updateBadge;
    private List<Fragment> fragments = new ArrayList<>();
    private LocalPhotoFragment localPhotosFragment;
    private GeneralFragment generalFragment;
    private MyDvrFragment dvrFragment;
    /**
     * Fragment now shown in content_frame; switchFragment compares the target against it and skips
     * the transaction when they are the same.
     */
    private Fragment currentFragment;
    /**
     * Guards attachPlayer and detachPlayer so the controller is attached once between them; onStop
     * may clear it first so that detachPlayer skips the detach call.
     */
    private boolean playerAttached;
    private ActivityStateManager playerController;
    /**
     * Set by applyOrientation; while false, the back key returns the screen to portrait instead of
     * navigating.
     */
    private boolean portrait = true;
    private LinearLayout bottomBar;
    /**
     * Created on first use in requestLiveInfo and reused after that.
     */
    private CameraApi liveInfoRequester;
    private MainBinding binding;

    @Override public void onPlayerStopped() {
    }

    /**
     * bindViews must run before setListeners and initFragment, because both use the bound views
     * and initFragment can reach updateTabs through switchFragment.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        pageName = "main_page";
        playerController = ActivityStateManager.getInstance(app);
        playerController.setListener(this);
        app.writeLog("onCreate MainActivity");
        bindViews();
        setListeners();
        initFragment();
    }

    /**
     * Adds and shows the camera fragment and marks it current, then calls switchFragment. If the
     * stored page is local photos or settings, that fragment is shown instead; on the camera page
     * or an unknown page, switchFragment does nothing.
     */
    private void initFragment() {
        dvrFragment = new MyDvrFragment();
        fragments.add(dvrFragment);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (!dvrFragment.isAdded()) {
            fragmentTransaction.add(R.id.content_frame, dvrFragment);
        }
        fragmentTransaction.show(dvrFragment);
        fragmentTransaction.commit();
        currentFragment = dvrFragment;
        switchFragment();
    }

    /**
     * Repeated calls from onResume attach the controller only once; the controller is fetched
     * again if the field is null.
     */
    public void attachPlayer() {
        if (!playerAttached) {
            if (playerController == null) {
                playerController = ActivityStateManager.getInstance(app);
            }
            playerController.attach(this);
            playerAttached = true;
        }
    }

    /**
     * Detaches only if attachPlayer ran since the last detach, so calling it twice is harmless.
     */
    public void detachPlayer() {
        if (playerAttached) {
            if (playerController != null) {
                playerController.detach();
            }
            playerAttached = false;
        }
    }

    private void bindViews() {
        btnDvr = binding.dvrButton;
        btnLocalPhotos = binding.localPhotosButton;
        btnGeneralSetting = binding.generalSettingButton;
        dvrIcon = binding.dvrIcon;
        dvrText = binding.dvrText;
        localPhotosIcon = binding.photoIcon;
        localPhotosText = binding.photoText;
        generalLayout = binding.generalSettingLayout;
        generalLabel = binding.generalSettingText;
        updateBadge = binding.updateFlagText;
        bottomBar = binding.bottomLayout;
    }

    private void setListeners() {
        btnDvr.setOnClickListener(this);
        btnLocalPhotos.setOnClickListener(this);
        btnGeneralSetting.setOnClickListener(this);
    }

    /**
     * On every resume, reattaches the player, re-enables it if the camera page is current, shows
     * or hides the update badge and redraws the tabs from the current app state.
     */
    @Override protected void onResume() {
        super.onResume();
        attachPlayer();
        if ("my_dvr_page".equals(app.getCurrentPage())) {
            playerController.setEnabled(true);
        }

        if (app.isNewVersionAvailable()) {
            updateBadge.setVisibility(View.VISIBLE);
        } else {
            updateBadge.setVisibility(View.GONE);
        }

        updateTabs();
    }

    @Override protected void onStop() {
        super.onStop();
        // Clearing the flag here makes the detachPlayer call below skip the controller's detach
        // while the status is local_video_player.
        if ("local_video_player".equals(app.getStatusText())) {
            playerAttached = false;
        }
        detachPlayer();
    }

    /**
     * Every handler observes on the main thread because it touches views or fragments, and every
     * disposable is handed to addSubscription; the handlers check dvrFragment for null before
     * using it.
     */
    @Override protected void initViews() {
        addSubscription(EventBus.getInstance()
            .observeEvent(259, Boolean.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>() {
                @Override public void accept(Boolean arg) throws Exception {
                    if (dvrFragment != null) dvrFragment.updateRecordingIcon();
                }
            })
        );

        addSubscription(EventBus.getInstance()
            .observeEvent(257, Boolean.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>() {
                @Override public void accept(Boolean arg) throws Exception {
                    Log.i("MainActivity", "accept: REFLASH_RECORD_UI");
                    Log.i("MainActivity", "REFLASH_RECORD_UI: " + app.isRecording());
                    if (dvrFragment != null) { dvrFragment.updateRecordingIcon(); dvrFragment.updateEventRecordIcon(); }
                }
            })
        );

        addSubscription(EventBus.getInstance()
            .observeEvent(258, Boolean.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>() {
                @Override public void accept(Boolean arg) throws Exception {
                    Log.i("MainActivity", "accept: REFLASH_MICPHONE_UI");
                    if (dvrFragment != null) dvrFragment.updateSoundIcon();
                }
            })
        );

        addSubscription(EventBus.getInstance()
            .observeEvent(260, Boolean.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>() {
                // Event 260 reloads live info and restarts the stream on the camera tab. The restart
                // does not wait for requestLiveInfo to return.
                @Override public void accept(Boolean changes) throws Exception {
                    Log.i("MainActivity", "accept: CHANGE_LIVE_URL");
                    // requestLiveInfo only starts an asynchronous request, so switchLiveUrl runs
                    // before the new height is stored.
                    requestLiveInfo();
                    if (dvrFragment != null) {
                            dvrFragment.switchLiveUrl();
                        }
                }
            }));

        addSubscription(
            EventBus.getInstance().observeEvent(2751, Object.class).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                // On the camera page this event closes the activity; on other pages it only
                // redraws the tabs, which leaves the camera tab disabled if isConnected now
                // returns false.
                @Override public void accept(Object arg) throws Exception {
                    if ("my_dvr_page".equals(app.getCurrentPage())) {
                        finish();
                    } else {
                        updateTabs();
                    }
                }
            }));
        addSubscription(
            EventBus.getInstance().observeEvent(267, Object.class).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override public void accept(Object arg) throws Exception {
                    // The activity closes only when isCarMoved reports true; otherwise the event
                    // is ignored.
                    if (app.isCarMoved()) {
                        finish();
                    }
                }
            }));

        addSubscription(EventBus.getInstance()
            .observeEvent(4156, Boolean.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>() {
                @Override public void accept(Boolean arg) throws Exception {
                    Log.i("MainActivity", "accept: REFLASH_PARK_UI");
                    if (dvrFragment != null) dvrFragment.refreshParkUI();
                }
            })
        );

        addSubscription(EventBus.getInstance()
            .observeEvent(4157, Boolean.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>() {
                @Override public void accept(Boolean arg) throws Exception {
                    Log.i("MainActivity", "accept: REFLASH_CAMERA_UI");
                    if (dvrFragment != null) dvrFragment.updateCameraName();
                }
            })
        );
    }

    /**
     * The back key is handled in priority order: leave landscape, then leave selection mode in
     * local photos, then on the camera page request exit and disconnect, otherwise go to the
     * camera page if connected. Back on another page while disconnected is not consumed and falls
     * through to the base class.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.e("MainActivity", "onKeyUpKEYCODE_BACK: ");
            if (!portrait) {
                // Consumes the key without changing pages; the portrait flag itself is only reset
                // by applyOrientation.
                playerController.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                return true;
            } else if (app.getCurrentPage().equals("local_photos")
                && localPhotosFragment != null
                && localPhotosFragment.isSelectMode()) {

                localPhotosFragment.setSelectMode(false);
                localPhotosFragment.updateSelectionMode();
                return true;
            }
            if (app.getCurrentPage().equals("my_dvr_page")) {

                // The exit flag is set before the disconnect call, and the key is consumed, so
                // this branch does not finish the activity itself.
                app.setExitRequested(true);
                ConnectionManager.getInstance().disconnect(app);
                return true;
            } else if (app.isConnected()) {
                app.setCurrentPage("my_dvr_page");
                switchFragment();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Rebuilds the tab state from scratch. resetTabs disables the camera tab and clears every
     * selection; the camera tab is then re-enabled only while connected, and one tab is selected
     * for the current page. An unknown page leaves no tab selected.
     */
    public void updateTabs() {
        resetTabs();

        if(app.isConnected()){
            btnDvr.setEnabled(true);
            dvrIcon.setEnabled(true);
            dvrText.setEnabled(true);
        }

        switch (app.getCurrentPage()) {
            case "my_dvr_page":
                btnDvr.setSelected(true);
                dvrIcon.setSelected(true);
                dvrText.setSelected(true);
                break;
            case "local_photos":
                btnLocalPhotos.setSelected(true);
                localPhotosIcon.setSelected(true);
                localPhotosText.setSelected(true);
                break;
            case "general_page":
                btnGeneralSetting.setSelected(true);
                generalLayout.setSelected(true);
                generalLabel.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void resetTabs() {
        btnDvr.setEnabled(false);
        dvrIcon.setEnabled(false);
        dvrText.setEnabled(false);

        btnDvr.setSelected(false);
        dvrIcon.setSelected(false);
        dvrText.setSelected(false);
        btnLocalPhotos.setSelected(false);
        localPhotosIcon.setSelected(false);
        localPhotosText.setSelected(false);
        btnGeneralSetting.setSelected(false);
        generalLayout.setSelected(false);
        generalLabel.setSelected(false);
    }

    /**
     * Maps the page string to its fragment, creating each one on first use and reusing it
     * afterward. Returns null for any other page string, which switchFragment treats as no change.
     */
    private Fragment fragmentForPage() {
        Fragment nextFragment;
        switch (app.getCurrentPage()) {
            case "my_dvr_page":
                if (dvrFragment == null) {
                    dvrFragment = new MyDvrFragment();
                }
                nextFragment = dvrFragment;
                break;
            case "local_photos":
                if (localPhotosFragment == null) {
                    localPhotosFragment = new LocalPhotoFragment();
                }
                nextFragment = localPhotosFragment;
                break;
            case "general_page":
                if (generalFragment == null) {
                    generalFragment = new GeneralFragment();
                }
                nextFragment = generalFragment;
                break;
            default:
                nextFragment = null;
        }
        return nextFragment;
    }

    /**
     * Does nothing when the target is already current or is null. Otherwise a single transaction
     * adds the target if it is not yet added, hides the old fragment and shows the new one, so
     * fragments are kept rather than replaced. Example: moving from camera to local photos adds
     * LocalPhotoFragment on the first visit, hides MyDvrFragment, disables the player controller
     * and selects the photos tab.
     */
    public void switchFragment() {
        Log.i("MainActivity", "----dev 1cutcurFragment... ");

        Fragment f = fragmentForPage();
        if (f != currentFragment && f != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!f.isAdded()) {
                fragmentTransaction.add(R.id.content_frame, f);
            }
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            fragmentTransaction.show(f);

            fragmentTransaction.commit();
            // fragmentForPage returns the same instance as f here, because the page string has not
            // changed since the first call.
            currentFragment = fragmentForPage();
            if (app.getCurrentPage().equals("my_dvr_page")) {

                playerController.setEnabled(true);
            } else {

                playerController.setEnabled(false);
            }

            updateTabs();
        }
    }

    /**
     * Each tab sets the page string before calling switchFragment, which reads it; clicking the
     * tab that is already selected does nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_local_photos:
                if (!app.getCurrentPage().equals("local_photos")) {
                    app.setCurrentPage("local_photos");
                    switchFragment();
                }
                break;
            case R.id.btn_dvr:
                Log.i("MainActivity", "----dev2-3  网络类型: " + NetworkUtils.getNetworkType(this));
                // The camera tab switches pages only on Wi-Fi and only when no car type still has
                // to be chosen. Otherwise it shows a toast or starts CarTypeActivity instead.
                if (NetworkUtils.getNetworkType(this) != NetworkUtils.NETWORK_WIFI) {
                    ToastUtil.show(context, "请关闭移动数据网络再尝试连接", 2000);
                }else if(app.needsCarTypeSelection()){
                    startActivity(new Intent(this, CarTypeActivity.class));
                } else if (!app.getCurrentPage().equals("my_dvr_page")) {
                    {
                        app.setCurrentPage("my_dvr_page");
                        switchFragment();
                    }
                }
                break;
            case R.id.dvr_general_setting:
                if (!app.getCurrentPage().equals("general_page")) {
                    {
                        app.setCurrentPage("general_page");
                        switchFragment();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only portrait and landscape are acted on; any other orientation value leaves the layout and
     * the portrait flag unchanged.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("MainActivity", "onConfigurationChanged: " + newConfig.orientation);
        System.gc();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyOrientation(true);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyOrientation(false);
        }
    }

    /**
     * Portrait shows the bottom bar and the camera controls and clears the full-screen window
     * flag; landscape hides them and sets that flag. The flag is changed with bit operations so
     * the other window flags are kept.
     */
    private void applyOrientation(boolean isPortrait) {
        portrait = isPortrait;
        if (isPortrait) {
            bottomBar.setVisibility(View.VISIBLE);
            if (dvrFragment != null) dvrFragment.setControlsVisible(true);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        } else {
            bottomBar.setVisibility(View.GONE);
            if (dvrFragment != null) dvrFragment.setControlsVisible(false);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;//实现全屏
            getWindow().setAttributes(attrs);
        }
    }

    /**
     * Asks the camera for its live video info and stores the reported height on the app.
     * Integer.parseInt throws NumberFormatException if the height text is not a number. Errors are
     * only logged, so the stored height keeps its previous value.
     */
    private void requestLiveInfo() {
        if (liveInfoRequester == null) {
            liveInfoRequester = new CameraApi();
        }

        liveInfoRequester.fetchLiveYInfo(new Observer() {

            @Override public void onNext(Object obj) {
                XmlLiveYInfo info = (XmlLiveYInfo) obj;
                Log.i("MainActivity", "onNext: getLiveYInfo = " + info);
                app.setVideoHeight(Integer.parseInt(info.getHeight()));
            }

            @Override public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override public void onError(Throwable e) {
                Log.i("MainActivity", "onError: ");
            }

            @Override public void onComplete() {
            }
        });
    }
}
